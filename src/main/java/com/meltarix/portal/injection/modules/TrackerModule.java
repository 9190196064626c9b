package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.tracking.TrackingModule;
import com.meltarix.portal.tracking.TrackingModulePlugin;

import dagger.Module;
import dagger.Provides;

/**
 * The app's Tracker comes from the tracking module, which MailApplication initialises at start; the
 * mail screens track through MailModuleTracker on top of it.
 */
@Module
public class TrackerModule {

    @Provides
    public Tracker provideTracker() {
        return TrackingModule.getTrackingComponent().getTracker();
    }

    @Provides
    public MailModuleTracker provideMailModuleTracker(Tracker tracker, TrackingModulePlugin trackingModulePlugin) {
        return new MailModuleTracker(tracker, trackingModulePlugin);
    }
}
