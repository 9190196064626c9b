/*
 * Holds the UID of an event instance and its original instance time, which is optional and absent
 * when there is none. One constant id, made from a named type with no entity, stands for this
 * entity.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.jems.optional.Optional;
import org.dmfs.rfc5545.DateTime;


/**
 * The UID and original instance time of an event instance.
 */
public interface InstanceMetaData extends Entity<InstanceMetaData>
{
    Id<InstanceMetaData> ID = new NamedType<InstanceMetaData>("InstanceMetaData").idOf(null);

    String uid();

    Optional<DateTime> originalInstanceTime();
}
