/*
 * Marks the directory that holds an instance's attendees, and gives it a named type and one fixed
 * id.
 */
package com.meltarix.davsync.syncframework.contracts.calendars;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The attendees of an instance, a directory of {@link com.meltarix.davsync.syncframework.contracts.calendars.entities.Attendee}s.
 */
public interface Attendees extends Directory<Attendees>
{
    Type<Attendees> TYPE = new NamedType<>("Attendees");

    /**
     * The type builds this id from no entity, so it is a constant that needs no Attendees object.
     */
    Id<Attendees> ID = TYPE.idOf(null);
}
