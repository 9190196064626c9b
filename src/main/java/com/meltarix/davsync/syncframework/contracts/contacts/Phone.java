/*
 * Holds a contact's phone number text. Its id comes from a value type whose key function reads
 * that text.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The Phone of a contact.
 */
public interface Phone extends Entity<Phone>
{
    Type<Phone> TYPE = new ValueType<>("Phone", Phone::value);

    String value();

    @Override
    default Id<Phone> id()
    {
        return TYPE.idOf(this);
    }
}
