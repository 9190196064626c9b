/*
 * Resolves a contact's group-membership Data row to the title of the group it refers to. data1
 * holds the group's row id, which is parsed when the object is built; that id filters a query on
 * the backend's groups table projecting id and title. The first matching row's title is used, with
 * "Unnamed" when no row or no title is found, and Frozen keeps the resolved name for later calls.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.entities;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.contracts.contacts.GroupMembership;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.predicates.EqArg;
import org.dmfs.android.contentpal.projections.MultiProjection;
import org.dmfs.android.contentpal.rowsets.QueryRowSet;
import org.dmfs.jems.optional.adapters.First;
import org.dmfs.jems.optional.decorators.MapCollapsed;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.combined.Backed;
import org.dmfs.jems.single.elementary.Frozen;

public final class AndroidGroupMembership implements GroupMembership {

    /**
     * Assigned only in the private constructor.
     */
    private Single<String> groupName;

    public AndroidGroupMembership(ContactsBackend backend, RowDataSnapshot<ContactsContract.Data> rowDataSnapshot) {
        // An absent title and an absent group row both fall through MapCollapsed to the same
        // "Unnamed" fallback.
        this(new Frozen<>(new Backed<>(
                new MapCollapsed<RowSnapshot<ContactsContract.Groups>, String>(
                        rowSnapshot -> rowSnapshot.values().data("title", String::valueOf),
                        new First<>(new QueryRowSet<>(
                                backend.groups(),
                                new MultiProjection<>(
                                        ContactsContract.Groups._ID,
                                        ContactsContract.Groups.TITLE
                                ),
                                new EqArg<>(
                                        ContactsContract.Groups._ID,
                                        rowDataSnapshot.data("data1", Integer::parseInt).value()))
                        )
                ),
                "Unnamed")));
    }

    /**
     * Receives the prepared name source; the public constructor supplies it.
     */
    private AndroidGroupMembership(Single<String> groupName) {
        this.groupName = groupName;
    }

    @Override
    public Id<GroupMembership> id() {
        return TYPE.idOf(this);
    }

    @Override
    public String groupName() {
        return groupName.value();
    }
}
