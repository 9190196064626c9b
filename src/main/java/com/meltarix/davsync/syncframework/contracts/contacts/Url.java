/*
 * Holds a contact's URL text. Its id comes from a value type whose key function reads that text.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The Url of a contact.
 */
public interface Url extends Entity<Url>
{
    Type<Url> TYPE = new ValueType<>("Url", Url::value);

    String value();

    @Override
    default Id<Url> id()
    {
        return TYPE.idOf(this);
    }
}
