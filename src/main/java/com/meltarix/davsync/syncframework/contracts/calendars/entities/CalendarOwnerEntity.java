/*
 * Declares the calendar owner data entity. Its single constant id comes from a named type that is
 * given no entity.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;


/**
 * The CalendarOwner data of a calendar.
 */
public interface CalendarOwnerEntity extends Entity<CalendarOwnerEntity>
{
    Id<CalendarOwnerEntity> ID = new NamedType<CalendarOwnerEntity>("CalendarOwnerEntity").idOf(null);
}
