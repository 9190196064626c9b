/*
 * Holds a contact's e-mail text. Its id comes from a value type whose key function reads that
 * text.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The Email of a contact.
 */
public interface Email extends Entity<Email>
{
    Type<Email> TYPE = new ValueType<>("Email", Email::value);

    String value();

    @Override
    default Id<Email> id()
    {
        return TYPE.idOf(this);
    }
}
