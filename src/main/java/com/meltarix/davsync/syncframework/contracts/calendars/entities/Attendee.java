package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.ValueType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * An attendee of an instance, known by the e-mail address; an instance has several.
 */
public interface Attendee extends Entity<Attendee>
{
    Type<Attendee> TYPE = new ValueType<>("Attendee", Attendee::email);

    String email();

    String name();

    /**
     * The iCalendar PARTSTAT: NEEDS-ACTION, ACCEPTED, DECLINED or TENTATIVE.
     */
    String participationStatus();

    @Override
    default Id<Attendee> id()
    {
        return TYPE.idOf(this);
    }
}
