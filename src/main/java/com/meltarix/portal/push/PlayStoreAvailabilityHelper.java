package com.meltarix.portal.push;

import android.content.Context;
import android.content.pm.PackageManager;

import de.web.mobile.android.mail.R;

/**
 * Tells whether the device has the services that deliver push messages (the package named in the
 * settings); without them the app checks for mail on a timer.
 */
public class PlayStoreAvailabilityHelper {

    private final Context context;

    public PlayStoreAvailabilityHelper(Context context) {
        this.context = context;
    }

    public boolean isGooglePlayServiceAvailable() {
        try {
            context.getPackageManager().getPackageInfo(context.getString(R.string.push_services_package), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
