package com.meltarix.portal.android.lib.util;

/**
 * The current time, behind a class so that time-based checks can be given another clock.
 */
public class TimeHelper {

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
