package com.meltarix.portal.android.mail.tracking;

import androidx.annotation.Nullable;

import de.infonline.lib.IOLViewEvent;

/**
 * The part of a tracker section that the reach measurement reads: the view event it stands for and
 * its category. Sections without an event type are not counted as reach.
 */
public interface InfOnlineTrackerSection {

    @Nullable
    IOLViewEvent.IOLViewEventType getIOLEventType();

    @Nullable
    String getIOLCategory();
}
