/*
 * Carries an instance's classification text. Its default id is built by the shared named type from
 * this entity; unlike the value types, that type is given no key function that reads the text.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The iCalendar CLASS of an instance: PUBLIC, PRIVATE, CONFIDENTIAL or null.
 */
public interface Classification extends Entity<Classification>
{
    Type<Classification> TYPE = new NamedType<>("Classification");

    String classification();

    @Override
    default Id<Classification> id()
    {
        return TYPE.idOf(this);
    }
}
