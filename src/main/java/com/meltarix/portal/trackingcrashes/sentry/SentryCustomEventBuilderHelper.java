/*
 * Attaches the device's state to every Sentry event built by a client this helper is added to.
 * Sentry calls helpBuildingEvent as each event is built, and the method asks each injected
 * provider then, so the values describe the moment of the event, not the moment of construction.
 * Four readings become tags and four become extras. The helper holds only its providers and keeps
 * no state between events.
 */
package com.meltarix.portal.trackingcrashes.sentry;

import android.content.Context;

import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.trackingcrashes.sentry.provider.ApplicationInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.BatteryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.DeviceInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.MemoryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.RootInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.ScreenInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.StorageInformationProvider;

import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;

/**
 * Adds the device's state at the time of the event to each crash report: app, device, screen,
 * battery, memory, storage, root and connection.
 */
public class SentryCustomEventBuilderHelper implements EventBuilderHelper {

    private final StorageInformationProvider storageInformationProvider;
    private final RootInformationProvider rootInformationProvider;
    private final ApplicationInformationProvider applicationInformationProvider;
    private final BatteryInformationProvider batteryInformationProvider;
    private final DeviceInformationProvider deviceInformationProvider;
    private final ScreenInformationProvider screenInformationProvider;
    private final MemoryInformationProvider memoryInformationProvider;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;

    public SentryCustomEventBuilderHelper(Context context, StorageInformationProvider storageInformationProvider,
                                          RootInformationProvider rootInformationProvider,
                                          ApplicationInformationProvider applicationInformationProvider,
                                          BatteryInformationProvider batteryInformationProvider,
                                          DeviceInformationProvider deviceInformationProvider,
                                          ScreenInformationProvider screenInformationProvider,
                                          MemoryInformationProvider memoryInformationProvider,
                                          ConnectivityManagerWrapper connectivityManagerWrapper) {
        // The providers are kept as given; none is asked for anything until an event is built.
        this.storageInformationProvider = storageInformationProvider;
        this.rootInformationProvider = rootInformationProvider;
        this.applicationInformationProvider = applicationInformationProvider;
        this.batteryInformationProvider = batteryInformationProvider;
        this.deviceInformationProvider = deviceInformationProvider;
        this.screenInformationProvider = screenInformationProvider;
        this.memoryInformationProvider = memoryInformationProvider;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
    }

    @Override
    public void helpBuildingEvent(EventBuilder builder) {
        // Tags take only strings and are indexed by Sentry for searching, so the root and
        // connection readings go through String.valueOf, turning true into "true".
        builder.withTag("app_package", applicationInformationProvider.getPackageName());
        builder.withTag("device", deviceInformationProvider.getDeviceName());
        // isRooted looks at the file system on every event, checking the su paths unless the build
        // tags already mark a test-keys build.
        builder.withTag("rooted", String.valueOf(rootInformationProvider.isRooted()));
        builder.withTag("connected", String.valueOf(connectivityManagerWrapper.isConnectedToInternet()));
        // Extras keep the provider's value as it is: the screen string such as 1080x1920 @420dpi,
        // and numbers for battery, memory and storage, where the battery reads -1 when no
        // BatteryManager was available.
        builder.withExtra("screen", screenInformationProvider.getScreenSize());
        builder.withExtra("battery_percent", batteryInformationProvider.getBatteryPercent());
        builder.withExtra("free_memory_bytes", memoryInformationProvider.getAvailableMemory());
        builder.withExtra("free_storage_bytes", storageInformationProvider.getFreeStorage());
    }
}
