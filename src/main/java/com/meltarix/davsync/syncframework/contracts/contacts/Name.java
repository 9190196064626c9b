/*
 * Holds a contact's name text. Its id comes from a named type, so no key function reads the name.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

/**
 * The Name of a contact.
 */
public interface Name extends Entity<Name>
{
    Type<Name> TYPE = new NamedType<>("Name");

    String value();

    @Override
    default Id<Name> id()
    {
        return TYPE.idOf(this);
    }
}
