package com.meltarix.portal.android.mail.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meltarix.portal.android.mail.tracking.di.DaggerTrackingInjectionComponent;
import com.meltarix.portal.android.mail.tracking.di.TrackingComponent;
import com.meltarix.portal.android.mail.tracking.di.TrackingInjectionComponent;
import com.meltarix.portal.android.mail.tracking.di.TrackingInjectionModule;
import com.meltarix.portal.android.mail.tracking.receiver.SendBrainPixelWorker;

/**
 * The entry point of the tracking module: the app calls {@link #init} once, in its Application's
 * onCreate, and then takes the Tracker from {@link #getTrackingComponent()}. The base URLs come
 * from the app's settings.
 */
public final class TrackingModule {

    private static volatile TrackingInjectionComponent trackingInjectionComponent;

    private TrackingModule() {
    }

    /**
     * Builds the tracking component. A later call replaces it (a new Application object, as in a
     * test run, brings its own context); what was taken from the old one keeps working on it.
     *
     * @param thiloBatchBaseUrl base URL of the brain pixel batches; blank turns them off
     * @param eueTropUrl        base URL of the trop pixels; blank turns them off
     * @param agofId            the app's id in the reach measurement, sent with the brain batches
     */
    public static void init(@NonNull Context context, @NonNull TrackingModuleAdapter moduleAdapter,
            @NonNull String thiloBatchBaseUrl, @NonNull String eueTropUrl, @NonNull String agofId) {
        trackingInjectionComponent = DaggerTrackingInjectionComponent.builder()
                .trackingInjectionModule(new TrackingInjectionModule(context.getApplicationContext(), moduleAdapter,
                        thiloBatchBaseUrl, eueTropUrl, agofId))
                .build();
        // The batched brain pixels are sent every few hours.
        SendBrainPixelWorker.schedule(context.getApplicationContext());
    }

    /**
     * @throws IllegalStateException before {@link #init}
     */
    @NonNull
    public static TrackingComponent getTrackingComponent() {
        return getTrackingInjectionComponent();
    }

    /**
     * The full component, for the tracking module's own classes.
     *
     * @throws IllegalStateException before {@link #init}
     */
    @NonNull
    public static TrackingInjectionComponent getTrackingInjectionComponent() {
        TrackingInjectionComponent component = trackingInjectionComponent;
        if (component == null) {
            throw new IllegalStateException("TrackingModule.init has not been called");
        }
        return component;
    }
}
