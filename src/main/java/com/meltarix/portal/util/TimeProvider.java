package com.meltarix.portal.util;

/**
 * The current time, behind a class so that time-based decisions can be given another clock.
 */
public class TimeProvider {

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
