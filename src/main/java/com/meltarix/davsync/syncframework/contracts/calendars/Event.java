/*
 * Declares an event directory, and adds to the directory contract a named type that ids of events
 * are built from.
 */
package com.meltarix.davsync.syncframework.contracts.calendars;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * An event: a directory of its instances.
 */
public interface Event extends Directory<Event>
{
    Type<Event> TYPE = new NamedType<>("Event");
}
