package com.meltarix.portal.trackingcrashes;

/**
 * The crash reporting in use, as the app sees it whichever service stands behind it.
 */
public interface CrashManager {

    /**
     * Reports a crash the app caught and survived, with the reason in words.
     */
    void submitHandledCrash(Throwable throwable, String textReason);

    /**
     * Starts reporting crashes.
     */
    void register();

    /**
     * Stops reporting crashes.
     */
    void deregister();

    /**
     * @return the identifier the reports name this device by
     */
    String getDeviceIdentifier();

    /**
     * @param millis length of the window that ends now
     * @return whether the app crashed within the last {@code millis} milliseconds
     */
    boolean hasCrashedSince(long millis);

    /**
     * Keeps a step the app took, to be sent along with a later report.
     */
    void addBreadcrumb(GenericBreadcrumb genericBreadcrumb);
}
