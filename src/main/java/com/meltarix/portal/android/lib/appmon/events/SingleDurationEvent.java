/*
 * Holds one named duration for app monitoring. The constructor checks both values, so every
 * instance has a non-blank name and a duration of zero or more.
 */
package com.meltarix.portal.android.lib.appmon.events;

import androidx.annotation.NonNull;

/**
 * An app-monitoring event that reports one measured duration under a name.
 */
public class SingleDurationEvent {

    private final String name;
    private final long durationMs;

    public SingleDurationEvent(@NonNull String name, long durationMs) {
        // trim makes a name made only of whitespace count as empty, and a null name throws
        // NullPointerException here.
        if (name.trim().isEmpty()) {
            throw new IllegalArgumentException("An app-monitoring event needs a name");
        }
        if (durationMs < 0) {
            throw new IllegalArgumentException("Negative duration " + durationMs + " for " + name);
        }
        this.name = name;
        this.durationMs = durationMs;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public long getDurationMs() {
        return durationMs;
    }

    @NonNull
    @Override
    public String toString() {
        // Name "startup" with 250 renders as "startup=250ms".
        return name + "=" + durationMs + "ms";
    }
}
