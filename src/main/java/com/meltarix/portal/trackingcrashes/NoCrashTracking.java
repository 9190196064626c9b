package com.meltarix.portal.trackingcrashes;

/**
 * The crash manager for {@link CrashTrackingType#NONE}: it records and reports nothing.
 */
public class NoCrashTracking implements CrashManager {

    @Override
    public void submitHandledCrash(Throwable throwable, String textReason) {
        // nothing is reported
    }

    @Override
    public void register() {
        // nothing to start
    }

    @Override
    public void deregister() {
        // nothing to stop
    }

    @Override
    public String getDeviceIdentifier() {
        return "";
    }

    @Override
    public boolean hasCrashedSince(long millis) {
        return false;
    }

    @Override
    public void addBreadcrumb(GenericBreadcrumb genericBreadcrumb) {
        // nothing is kept
    }
}
