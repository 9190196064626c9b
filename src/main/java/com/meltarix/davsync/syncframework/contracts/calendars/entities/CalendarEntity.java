/*
 * Declares the calendar's own data entity. Its single constant id comes from a named type that is
 * given no entity.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;


/**
 * The Calendar data of a calendar.
 */
public interface CalendarEntity extends Entity<CalendarEntity>
{
    Id<CalendarEntity> ID = new NamedType<CalendarEntity>("CalendarEntity").idOf(null);
}
