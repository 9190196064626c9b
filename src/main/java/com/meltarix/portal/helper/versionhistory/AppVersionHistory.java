package com.meltarix.portal.helper.versionhistory;

/**
 * The app versions installed on this device, oldest first.
 */
public interface AppVersionHistory {

    /**
     * The version code installed before the running one; 0 when none is known.
     */
    int previousVersion();

    int currentVersion();

    /**
     * The version names, oldest first, comma separated.
     */
    String versionHistory();
}
