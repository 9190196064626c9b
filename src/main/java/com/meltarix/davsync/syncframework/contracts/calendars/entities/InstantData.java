package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.jems.optional.Optional;
import org.dmfs.rfc5545.DateTime;


/**
 * The times of an event instance: start, duration, recurrence rule, exception and recurrence dates. Duration and
 * rule are given by their RFC 5545 text form.
 */
public interface InstantData extends Entity<InstantData>
{
    Id<InstantData> ID = new NamedType<InstantData>("InstantData").idOf(null);

    DateTime dtStart();

    CharSequence duration();

    Optional<? extends CharSequence> rRule();

    Iterable<DateTime> exDates();

    Iterable<DateTime> rDates();
}
