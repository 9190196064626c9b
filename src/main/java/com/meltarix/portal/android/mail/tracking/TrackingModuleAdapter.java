package com.meltarix.portal.android.mail.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.mail.tracking.data.AppInfo;
import com.meltarix.portal.android.mail.tracking.data.DeviceInfo;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

/**
 * What the tracking code asks of the app: whether there are accounts, who the current account is
 * and what the device looks like.
 */
public interface TrackingModuleAdapter {

    @NonNull
    AppInfo getAppInfo();

    /**
     * The current account's tracking data, or null without an account.
     */
    @Nullable
    TrackingAccountInfo getTrackingInfo();

    @NonNull
    DeviceInfo getDeviceInfo();

    /**
     * The parameters of the index pixel for the given account and device, as a query string.
     */
    @NonNull
    String constructIndexPixelParametersLabel(@NonNull TrackingAccountInfo trackingAccountInfo,
            @NonNull DeviceInfo deviceInfo);

    /**
     * True when the pixels should also be shown on screen as toasts (a developer setting).
     */
    boolean isTrackingToastEnabled();

    /**
     * True when the app runs inside an instrumentation test runner. The tracker then collects the
     * pixels instead of sending them.
     */
    boolean isInstrumentationTest();
}
