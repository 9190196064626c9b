/*
 * Hosts the calendar sync adapter for Android: onCreate builds it once, and onBind returns its
 * binder, which relies on Android calling onCreate before any bind.
 */
package com.meltarix.davsync.syncservice.caldav;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


/**
 * The service through which Android runs {@link CalendarSyncAdapter}.
 */
public final class CalendarSyncAdapterService extends Service
{
    private CalendarSyncAdapter syncAdapter;


    @Override
    public void onCreate()
    {
        super.onCreate();
        syncAdapter = new CalendarSyncAdapter(getApplicationContext());
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind gets the binder of the one adapter built in onCreate.
        return syncAdapter.getSyncAdapterBinder();
    }
}
