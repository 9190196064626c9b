/*
 * Holds a contact's note text. Its id comes from a named type, so no key function reads the note.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

/**
 * The Note of a contact.
 */
public interface Note extends Entity<Note>
{
    Type<Note> TYPE = new NamedType<>("Note");

    String value();

    @Override
    default Id<Note> id()
    {
        return TYPE.idOf(this);
    }
}
