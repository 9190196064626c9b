package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The iCalendar STATUS of an instance: TENTATIVE, CONFIRMED, CANCELLED or null.
 */
public interface Status extends Entity<Status>
{
    Type<Status> TYPE = new NamedType<>("Status");

    String status();

    @Override
    default Id<Status> id()
    {
        return TYPE.idOf(this);
    }
}
