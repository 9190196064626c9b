/*
 * Holds a contact's UID. Besides the default id built from each entity, it offers a constant ID
 * made from the type with no entity.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

/**
 * The Uid of a contact.
 */
public interface Uid extends Entity<Uid>
{
    Type<Uid> TYPE = new NamedType<>("Uid");

    Id<Uid> ID = TYPE.idOf(null);

    String uid();

    @Override
    default Id<Uid> id()
    {
        return TYPE.idOf(this);
    }
}
