package com.meltarix.portal.android.mail.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tracker of instrumentation tests: it keeps every pixel in memory, in the order of the calls,
 * and sends nothing. A test reads them through {@link #getPixels()}.
 */
public class CollectorTracker implements Tracker {

    private final List<Pixel> pixels = new ArrayList<>();

    /**
     * A copy of the pixels collected so far, oldest first.
     */
    @NonNull
    public List<Pixel> getPixels() {
        synchronized (pixels) {
            return new ArrayList<>(pixels);
        }
    }

    /**
     * The index pixel is collected on every call; the interval of the real tracker does not apply.
     */
    @Override
    public void callIndexPixel(@NonNull Context context) {
        collect(new Pixel(TrackerSection.INDEX, null, null, null));
    }

    @Override
    public void callTracker(@NonNull HostTrackerSection trackerSection) {
        collect(new Pixel(trackerSection, null, null, null));
    }

    @Override
    public void callTracker(@NonNull HostTrackerSection trackerSection, @Nullable String label) {
        collect(new Pixel(trackerSection, label, null, null));
    }

    @Override
    public void callTracker(long accountId, @NonNull HostTrackerSection trackerSection) {
        collect(new Pixel(trackerSection, null, accountId, null));
    }

    @Override
    public void callTracker(long accountId, @NonNull HostTrackerSection trackerSection, @Nullable String label) {
        collect(new Pixel(trackerSection, label, accountId, null));
    }

    @Override
    public void callTracker(@NonNull TrackingAccountInfo trackingAccountInfo,
            @NonNull HostTrackerSection trackerSection, @Nullable String label) {
        collect(new Pixel(trackerSection, label, trackingAccountInfo.getAccountId(), null));
    }

    @Override
    public void submitPixel(@NonNull HostTrackerSection trackerSection, @Nullable String label) {
        collect(new Pixel(trackerSection, label, null, null));
    }

    /**
     * A null URL is ignored, as by the real tracker.
     */
    @Override
    public void trackCustomUrl(@Nullable String url) {
        if (url != null) {
            collect(new Pixel(null, null, null, url));
        }
    }

    private void collect(Pixel pixel) {
        synchronized (pixels) {
            pixels.add(pixel);
        }
    }

    /**
     * One collected call: a section with its label and account, or a custom URL.
     */
    public static final class Pixel {

        @Nullable
        private final HostTrackerSection section;
        @Nullable
        private final String label;
        @Nullable
        private final Long accountId;
        @Nullable
        private final String url;

        Pixel(@Nullable HostTrackerSection section, @Nullable String label, @Nullable Long accountId,
                @Nullable String url) {
            this.section = section;
            this.label = label;
            this.accountId = accountId;
            this.url = url;
        }

        /**
         * Null only for a custom URL.
         */
        @Nullable
        public HostTrackerSection getSection() {
            return section;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        /**
         * The account named by the call, or null when the call named none.
         */
        @Nullable
        public Long getAccountId() {
            return accountId;
        }

        /**
         * The URL of {@link Tracker#trackCustomUrl(String)}, null for every other call.
         */
        @Nullable
        public String getUrl() {
            return url;
        }
    }
}
