package com.meltarix.portal.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import de.web.mobile.android.mail.R;

/**
 * What the ad targeting tells about the device: its screen, its class and its network.
 */
public class DeviceTargetingHelper {

    private final Context context;

    public DeviceTargetingHelper(Context context) {
        this.context = context;
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * "l" in landscape, "p" otherwise.
     */
    public String getOrientation() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AditionTargetingProvider.ORIENTATION_LANDSCAPE_VALUE : "p";
    }

    public String getDeviceClass() {
        return context.getString(R.string.deviceclass);
    }

    /**
     * The type name of the active network ("WIFI", "MOBILE"); null without one.
     */
    public String getActiveNetworkName() {
        NetworkInfo info = activeNetwork();
        return info == null ? null : info.getTypeName();
    }

    public String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getSimOperatorName();
    }

    public boolean isRoaming() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isRoaming();
    }

    /**
     * The radio technology of the active network ("LTE"), its type name where it has none, "" without either.
     */
    public String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "";
        }
        String subtype = info.getSubtypeName();
        String type = subtype == null || subtype.isEmpty() ? info.getTypeName() : subtype;
        return type == null ? "" : type;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
