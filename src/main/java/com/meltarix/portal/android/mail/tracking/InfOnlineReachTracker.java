package com.meltarix.portal.android.mail.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLViewEvent;

/**
 * Reach measurement through the measurement library's session: a section that names a view event
 * ({@link InfOnlineTrackerSection#getIOLEventType()}) is logged there with its category; every other
 * section is not reach and is skipped. No account data goes there.
 */
public class InfOnlineReachTracker {

    private final TrackerEndpoint trackerEndpoint = this::logViewEvent;

    /**
     * @param moduleAdapter taken with the endpoints' wiring; the reach measurement needs nothing of
     *                      the app beyond the section
     */
    public InfOnlineReachTracker(@NonNull TrackingModuleAdapter moduleAdapter) {
    }

    /**
     * The endpoint that CommonTracker calls with every pixel.
     */
    @NonNull
    public TrackerEndpoint getTrackerEndpoint() {
        return trackerEndpoint;
    }

    private void logViewEvent(@NonNull Context context, @Nullable TrackingAccountInfo account,
            @NonNull HostTrackerSection section, @Nullable String labels) {
        if (!(section instanceof InfOnlineTrackerSection)) {
            return;
        }
        InfOnlineTrackerSection reachSection = (InfOnlineTrackerSection) section;
        IOLViewEvent.IOLViewEventType eventType = reachSection.getIOLEventType();
        if (eventType == null) {
            return;
        }
        IOLSession.logEvent(new IOLViewEvent(eventType, reachSection.getIOLCategory(), null));
    }
}
