package com.meltarix.portal.trackingcrashes;

/**
 * The crash reporting in use, as the app sees it whichever service stands behind it.
 */
public interface CrashManager {

    /**
     * @param millis length of the window that ends now
     * @return whether the app crashed within the last {@code millis} milliseconds
     */
    boolean hasCrashedSince(long millis);
}
