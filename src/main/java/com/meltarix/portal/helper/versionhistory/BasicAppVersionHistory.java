/*
 * Answers from the ends of the two given lists, which it stores without copying them.
 */
package com.meltarix.portal.helper.versionhistory;

import java.util.List;

/**
 * A version history from its version codes and version names, each oldest first.
 */
public final class BasicAppVersionHistory implements AppVersionHistory {

    private final List<Integer> versions;
    private final List<String> formattedVersions;

    public BasicAppVersionHistory(List<Integer> versions, List<String> formattedVersions) {
        this.versions = versions;
        this.formattedVersions = formattedVersions;
    }

    @Override
    public int previousVersion() {
        // For codes [10, 12, 15] this is 12; with one code or none it is 0.
        return versions.size() < 2 ? 0 : versions.get(versions.size() - 2);
    }

    @Override
    public int currentVersion() {
        // An empty list makes this throw IndexOutOfBoundsException.
        return versions.get(versions.size() - 1);
    }

    @Override
    public String versionHistory() {
        // The names ["1.0", "1.1"] give "1.0,1.1"; an empty list gives an empty string.
        return String.join(",", formattedVersions);
    }
}
