package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * Whether an instance blocks its time (iCalendar TRANSP OPAQUE) or not (TRANSPARENT).
 */
public interface FreeBusy extends Entity<FreeBusy>
{
    Type<FreeBusy> TYPE = new NamedType<>("FreeBusy");

    boolean busy();

    @Override
    default Id<FreeBusy> id()
    {
        return TYPE.idOf(this);
    }
}
