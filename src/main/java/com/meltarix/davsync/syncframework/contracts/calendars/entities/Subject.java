/*
 * Carries an instance's title. Its default id is built from this entity by a named type, which
 * takes no key function over the title.
 */
package com.meltarix.davsync.syncframework.contracts.calendars.entities;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * The title of an instance (null when it has none).
 */
public interface Subject extends Entity<Subject>
{
    Type<Subject> TYPE = new NamedType<>("Subject");

    String title();

    @Override
    default Id<Subject> id()
    {
        return TYPE.idOf(this);
    }
}
