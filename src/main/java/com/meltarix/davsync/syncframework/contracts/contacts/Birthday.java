/*
 * Describes a contact's birthday as an optional year plus a month and a day. Its id comes from a
 * named type rather than from a key over the date.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

import org.dmfs.jems.optional.Optional;

/**
 * The Birthday of a contact.
 */
public interface Birthday extends Entity<Birthday>
{
    Type<Birthday> TYPE = new NamedType<>("Birthday");

    Optional<Integer> year();

    int month();

    int day();

    @Override
    default Id<Birthday> id()
    {
        return TYPE.idOf(this);
    }
}
