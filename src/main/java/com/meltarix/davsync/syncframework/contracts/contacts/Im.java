/*
 * Holds a contact's instant-messaging text. Its id comes from a value type whose key function
 * reads that text.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The Im of a contact.
 */
public interface Im extends Entity<Im>
{
    Type<Im> TYPE = new ValueType<>("Im", Im::value);

    String value();

    @Override
    default Id<Im> id()
    {
        return TYPE.idOf(this);
    }
}
