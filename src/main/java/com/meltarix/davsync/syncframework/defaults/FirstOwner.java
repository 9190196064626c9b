/*
 * Gives the first owner name of a calendar owner entity, in whatever order its owners() iterable
 * yields them.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.caldav.calendars.entities.CalDavCalendarOwnerEntity;

import org.dmfs.jems.single.Single;


/**
 * The first owner of a calendar.
 */
public final class FirstOwner implements Single<String>
{
    private final CalDavCalendarOwnerEntity owners;


    public FirstOwner(CalDavCalendarOwnerEntity owners)
    {
        this.owners = owners;
    }


    @Override
    public String value()
    {
        // Throws NoSuchElementException when the entity holds no owners, as Iterator.next does on
        // an empty iterator.
        return owners.owners().iterator().next();
    }
}
