package com.meltarix.portal.android.mail.tracking.endpoints;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

/**
 * One receiver of tracking pixels. An endpoint builds its pixel from the section and the labels and
 * hands it on (usually to the work queue of TrackerCommon); it runs off the main thread.
 */
public interface TrackerEndpoint {

    /**
     * @param account the account the pixel is sent for, or null without an account
     * @param labels  extra parameters as a query string, or null
     */
    void submitPixel(@NonNull Context context, @Nullable TrackingAccountInfo account,
            @NonNull HostTrackerSection section, @Nullable String labels);
}
