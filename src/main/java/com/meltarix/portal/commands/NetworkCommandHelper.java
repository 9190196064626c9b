package com.meltarix.portal.commands;

import com.meltarix.portal.android.lib.RequestException;

import timber.log.Timber;

/**
 * What the network commands do with a failed request.
 */
public final class NetworkCommandHelper {

    private NetworkCommandHelper() {
    }

    public static void handleRequestException(RequestException e) {
        Timber.w(e, "Request failed");
    }
}
