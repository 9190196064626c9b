package com.meltarix.portal.trackingcrashes;

/**
 * The crash manager while no crash tracking is configured: it records and reports nothing.
 */
public class NoCrashTracking implements CrashManager {

    @Override
    public boolean hasCrashedSince(long millis) {
        return false;
    }
}
