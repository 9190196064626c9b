package com.meltarix.portal.trackingcrashes;

/**
 * The crash trackers the remote configuration can name; the names are matched upper-cased.
 */
public enum CrashTrackingType {
    NONE,
    SENTRY
}
