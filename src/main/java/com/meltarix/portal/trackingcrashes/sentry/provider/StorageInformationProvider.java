package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.content.Context;

/**
 * The space still free in the app's storage when a crash happened, in bytes.
 */
public class StorageInformationProvider {

    private final Context context;

    public StorageInformationProvider(Context context) {
        this.context = context;
    }

    public long getFreeStorage() {
        return context.getFilesDir().getUsableSpace();
    }
}
