package com.meltarix.portal.trackingcrashes.sentry;

import android.content.Context;

import com.meltarix.portal.cocosconfig.CocosBucketProvider;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.trackingcrashes.sentry.provider.ApplicationInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.BatteryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.DeviceInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.MemoryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.RootInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.ScreenInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.StorageInformationProvider;

import io.sentry.SentryClient;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.dsn.Dsn;

/**
 * Builds the Sentry client the way the Android client does: events carry the device's context, are
 * sent in the background and kept in the cache directory while they cannot be sent; the mail app's
 * own tags and extras are added to each.
 */
public class CustomSentryClientFactory extends AndroidSentryClientFactory {

    private final Context context;

    public CustomSentryClientFactory(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public SentryClient createSentryClient(Dsn dsn) {
        SentryClient sentryClient = super.createSentryClient(dsn);
        sentryClient.addBuilderHelper(new MailEventBuilderHelper(context, new StorageInformationProvider(context),
                new RootInformationProvider(), new ApplicationInformationProvider(context),
                new BatteryInformationProvider(context), new DeviceInformationProvider(),
                new ScreenInformationProvider(context), new MemoryInformationProvider(context),
                new ConnectivityManagerWrapper(context), new CocosBucketProvider(context)));
        return sentryClient;
    }
}
