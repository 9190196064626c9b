/*
 * Reads the active network from the system ConnectivityManager and reduces it to a short label for
 * the send tracking. Each call queries the system again, and nothing is cached between calls.
 */
package com.meltarix.portal.android.mail.outboxsync.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the device's current connection for the send tracking labels.
 */
public class NetworkStateTrackingHelper {

    private final Context context;

    public NetworkStateTrackingHelper(Context context) {
        this.context = context;
    }

    /**
     * "wifi", "mobile", "other" for another connected network, or "none".
     */
    @SuppressWarnings("deprecation")
    public String getNetworkConnectionLabel() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; the label is then "none", the same as when no network
        // is active.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that is active but not connected, for example one still connecting, also
        // counts as "none".
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any type other than Wi-Fi or mobile, such as Ethernet, falls to "other".
            default:
                return "other";
        }
    }
}
