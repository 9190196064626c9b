/*
 * Saves a snapshot of the raw contacts' source ids into the sync state, so that a later run can
 * compare against it.
 */
package com.meltarix.davsync.syncservice.utils.workarounds;

import android.os.Build;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncservice.carddav.CardDavSource;

import java.util.ArrayList;

import org.dmfs.android.contentpal.View;
import org.dmfs.android.syncstate.SyncState;
import org.dmfs.jems.procedure.Procedure;
import org.dmfs.jems.single.elementary.Collected;

import timber.log.Timber;

public final class SaveSourceIdsProcedure implements Procedure<SyncState>
{
    private final View<ContactsContract.RawContacts> rawContactsView;

    public SaveSourceIdsProcedure(View<ContactsContract.RawContacts> rawContactsView)
    {
        this.rawContactsView = rawContactsView;
    }

    @Override
    public void process(SyncState syncState)
    {
        try {
            // On devices whose manufacturer is not the one checked here, nothing is stored, and
            // the sync state keeps whatever list it already had.
            if (!"Samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                return;
            }

            long start = System.currentTimeMillis();
            // Every id is collected into an ArrayList and stored under CardDavSource.SOURCE_IDS,
            // replacing any earlier list. The time taken is logged.
            syncState.set(
                    CardDavSource.SOURCE_IDS,
                    new Collected<>(ArrayList::new, new ExistingSourceIds(rawContactsView)).value());
            long time = System.currentTimeMillis() - start;
            Timber.i("Stored sources in %d millis", time);
        } catch (Exception e) {
            // Any failure is only logged. The procedure never throws, so the calling sync goes on
            // without a saved list.
            Timber.e(e, "Not storing contact sources");
        }
    }
}
