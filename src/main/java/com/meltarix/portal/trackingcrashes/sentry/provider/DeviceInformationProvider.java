package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.os.Build;

/**
 * The device a crash report comes from: maker, model and Android version.
 */
public class DeviceInformationProvider {

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
