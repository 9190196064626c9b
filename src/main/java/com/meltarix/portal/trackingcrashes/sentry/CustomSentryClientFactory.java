package com.meltarix.portal.trackingcrashes.sentry;

import android.content.Context;

import io.sentry.android.AndroidSentryClientFactory;

/**
 * Builds the Sentry client the way the Android client does: events carry the device's context, are
 * sent in the background and kept in the cache directory while they cannot be sent.
 */
public class CustomSentryClientFactory extends AndroidSentryClientFactory {

    public CustomSentryClientFactory(Context context) {
        super(context);
    }
}
