package com.meltarix.davsync.syncframework.caldav.instances;

import com.meltarix.davsync.syncframework.contracts.calendars.Instance;
import com.meltarix.davsync.syncframework.model.ChangeSet;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.jems.single.Single;

import biweekly.ICalendar;
import biweekly.component.VEvent;


/**
 * The change set of a VEVENT the other side has as the given instance: the instance takes all the VEVENT's
 * properties, reminders and attendees.
 */
public final class VEventSyncedInstanceChangeSet implements ChangeSet<Instance>
{
    private final Directory<Instance> instance;
    private final ChangeSet<Instance> delegate;


    public VEventSyncedInstanceChangeSet(Single<ICalendar> calendar, VEvent event, Directory<Instance> instance, Single<String> owner)
    {
        this.instance = instance;
        this.delegate = new VEventNewInstanceChangeSet(calendar, event, owner);
    }


    @Override
    public Id<Instance> id()
    {
        return instance.id();
    }


    @Override
    public TreeTransformation<Instance> treeTransformation()
    {
        return delegate.treeTransformation();
    }
}
