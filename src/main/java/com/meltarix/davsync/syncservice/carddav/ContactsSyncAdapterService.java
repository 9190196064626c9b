/*
 * Hosts the contacts sync adapter for Android. onCreate builds one adapter from the application
 * context, and onBind returns that adapter's binder, so every bind reaches the same adapter.
 */
package com.meltarix.davsync.syncservice.carddav;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


/**
 * The service through which Android runs {@link ContactsSyncAdapter}.
 */
public final class ContactsSyncAdapterService extends Service
{
    private ContactsSyncAdapter syncAdapter;


    @Override
    public void onCreate()
    {
        super.onCreate();
        syncAdapter = new ContactsSyncAdapter(getApplicationContext());
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        return syncAdapter.getSyncAdapterBinder();
    }
}
