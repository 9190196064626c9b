/*
 * Answers isOnline by asking one ConnectivityManagerWrapper, which is built from the given context
 * when the watcher is constructed.
 */
package com.meltarix.portal.helper;

import android.content.Context;

/**
 * Whether the device is online now.
 */
public class NetworkWatcherWrapper {

    private final ConnectivityManagerWrapper connectivityManagerWrapper;

    public NetworkWatcherWrapper(Context context) {
        this.connectivityManagerWrapper = new ConnectivityManagerWrapper(context);
    }

    public boolean isOnline() {
        return connectivityManagerWrapper.isConnectedToInternet();
    }
}
