/*
 * Declares a calendar directory, and adds to the directory contract a named type that ids of
 * calendars are built from.
 */
package com.meltarix.davsync.syncframework.contracts.calendars;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * A calendar: a directory of events.
 */
public interface Calendar extends Directory<Calendar>
{
    Type<Calendar> TYPE = new NamedType<>("Calendar");
}
