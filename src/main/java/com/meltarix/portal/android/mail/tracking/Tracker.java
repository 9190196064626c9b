package com.meltarix.portal.android.mail.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

/**
 * Sends tracking pixels. A label is a query string of extra parameters such as
 * "campaign=x&amp;foldername=inbox"; null sends the section alone.
 */
public interface Tracker {

    /**
     * Sends the index pixel, at most once per interval.
     */
    void callIndexPixel(@NonNull Context context);

    void callTracker(@NonNull HostTrackerSection trackerSection);

    void callTracker(@NonNull HostTrackerSection trackerSection, @Nullable String label);

    void callTracker(long accountId, @NonNull HostTrackerSection trackerSection);

    void callTracker(long accountId, @NonNull HostTrackerSection trackerSection, @Nullable String label);

    /**
     * Sends the pixel for the given account instead of the current one.
     */
    void callTracker(@NonNull TrackingAccountInfo trackingAccountInfo, @NonNull HostTrackerSection trackerSection,
            @Nullable String label);

    void submitPixel(@NonNull HostTrackerSection trackerSection, @Nullable String label);

    /**
     * Requests the given URL as it is, for pixels whose address comes from elsewhere (for example a
     * configuration). A null URL is ignored.
     */
    void trackCustomUrl(@Nullable String url);
}
