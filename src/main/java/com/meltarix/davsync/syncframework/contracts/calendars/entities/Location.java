/*
 * Carries an instance's location text. Its default id is built from this entity by a named type,
 * which takes no key function over the text.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The location of an instance (null when it has none).
 */
public interface Location extends Entity<Location>
{
    Type<Location> TYPE = new NamedType<>("Location");

    String location();

    @Override
    default Id<Location> id()
    {
        return TYPE.idOf(this);
    }
}
