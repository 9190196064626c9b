/*
 * Marks the directory that holds an instance's alarms, and gives it a named type and one fixed id.
 */
package com.meltarix.davsync.syncframework.contracts.calendars;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The reminders of an instance, a directory of {@link com.meltarix.davsync.syncframework.contracts.calendars.entities.Alarm}s.
 */
public interface Alarms extends Directory<Alarms>
{
    Type<Alarms> TYPE = new NamedType<>("Alarms");

    /**
     * The type builds this id from no entity, so it is a constant that needs no Alarms object.
     */
    Id<Alarms> ID = TYPE.idOf(null);
}
