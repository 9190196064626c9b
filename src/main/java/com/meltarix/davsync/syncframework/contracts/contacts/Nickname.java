/*
 * Holds a contact's nickname text. Its id comes from a named type, so no key function reads the
 * nickname.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

/**
 * The Nickname of a contact.
 */
public interface Nickname extends Entity<Nickname>
{
    Type<Nickname> TYPE = new NamedType<>("Nickname");

    String value();

    @Override
    default Id<Nickname> id()
    {
        return TYPE.idOf(this);
    }
}
