package com.meltarix.portal.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named durations: {@link #trackStart} starts a clock under a label, {@link #trackEnd}
 * stops it and returns the milliseconds in between. The clock keeps running in deep sleep.
 */
public class TimeTracker {

    /** What {@link #trackEnd} returns for a label that was not started. */
    public static final long NOT_STARTED = -1L;

    private final Map<String, Long> startTimes = new HashMap<>();

    /**
     * Starts (or restarts) the clock of the label.
     */
    public synchronized void trackStart(@NonNull String label) {
        startTimes.put(label, SystemClock.elapsedRealtime());
    }

    /**
     * Stops the clock of the label and returns its duration in milliseconds, or
     * {@link #NOT_STARTED} when it was not running.
     */
    public synchronized long trackEnd(@NonNull String label) {
        Long start = startTimes.remove(label);
        if (start == null) {
            return NOT_STARTED;
        }
        return SystemClock.elapsedRealtime() - start;
    }
}
