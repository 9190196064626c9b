package com.meltarix.portal.android.lib.moduleintegrator.host.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A place in the app that a tracking pixel names: the section sent to the internal pixel ("brain")
 * and, when there is one, the page path sent to the trop pixel.
 */
public interface HostTrackerSection {

    /**
     * The section name of the brain pixel, for example "event.index". It must not contain "%".
     */
    @NonNull
    String getBrainPixelSection();

    /**
     * The page path of the trop pixel, or null when this section is not sent there.
     */
    @Nullable
    String getTropPixelSection();

    /**
     * A VIP section is sent even where ordinary sections are left out.
     */
    boolean isVIP();
}
