package com.meltarix.portal.android.mail.tracking.di;

import androidx.annotation.NonNull;

import com.meltarix.portal.android.mail.tracking.Tracker;

/**
 * What the tracking module offers the rest of the app: the one Tracker of the component.
 */
public interface TrackingComponent {

    @NonNull
    Tracker getTracker();
}
