package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The organizer of an instance (its e-mail address, null when it has none).
 */
public interface Scheduling extends Entity<Scheduling>
{
    Type<Scheduling> TYPE = new NamedType<>("Scheduling");

    String organizer();

    @Override
    default Id<Scheduling> id()
    {
        return TYPE.idOf(this);
    }
}
