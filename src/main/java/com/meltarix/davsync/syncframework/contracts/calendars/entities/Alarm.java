package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.ValueType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * A reminder of an instance, the given minutes before its start; an instance has several.
 */
public interface Alarm extends Entity<Alarm>
{
    Type<Alarm> TYPE = new ValueType<>("Alarm", alarm -> String.valueOf(alarm.minutes()));

    int minutes();

    @Override
    default Id<Alarm> id()
    {
        return TYPE.idOf(this);
    }
}
