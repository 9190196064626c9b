/*
 * Holds a contact's address text. Its id comes from a value type whose key function reads that
 * text, so the id is tied to the value.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The Address of a contact.
 */
public interface Address extends Entity<Address>
{
    Type<Address> TYPE = new ValueType<>("Address", Address::value);

    String value();

    @Override
    default Id<Address> id()
    {
        return TYPE.idOf(this);
    }
}
