/*
 * Keeps a rolling history of app version codes and a list of formatted version names in private
 * shared preferences, and returns both as an AppVersionHistory. appVersionHistoryInfo() reads the
 * stored comma-separated codes and appends the current build's code if it is not already the
 * newest entry, then writes the list back. getFormattedVersionHistory() then does the same for the
 * formatted name. Any call may write preferences, so calling it records the running version.
 */
package com.meltarix.portal.helper.versionhistory;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.ads.ApplicationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dmfs.iterables.CsvIterable;

public final class PrefsAppVersionHistoryFactory implements AppVersionHistoryFactory {

    private static final String KEY_VERSIONS = "version_history";
    private static final String KEY_VERSIONS_FORMATTED = "formatted_version_history";
    private static final int MAX_VERSIONS = 10;
    private static final char SEPARATOR = ',';

    @Override
    public AppVersionHistory appVersionHistoryInfo(Context context) {
        ApplicationHelper helper = new ApplicationHelper();
        SharedPreferences preferences =
                context.getSharedPreferences("app_versions", Context.MODE_PRIVATE);
        // The default "0" makes a fresh install parse as a single 0, so on the first run the
        // stored list becomes 0 followed by the current code.
        String storedVersions = preferences.getString(KEY_VERSIONS, "0");
        List<Integer> allVersions = new ArrayList<>(MAX_VERSIONS);

        Iterable<String> csv = new CsvIterable(storedVersions, SEPARATOR);
        // Only the last MAX_VERSIONS codes are kept: reading "1,...,12" drops 1 and then 2,
        // leaving 3 through 12. A non-numeric entry aborts the whole call.
        for (String version : csv) {
            // limit list to 10 entries
            if (allVersions.size() == MAX_VERSIONS) {
                // remove oldest version
                allVersions.remove(0);
            }
            try {
                allVersions.add(Integer.parseInt(version));
            } catch (NumberFormatException e) {
                throw new RuntimeException("Illegal number in version history.", e);
            }
        }

        int currentVersion = helper.generateVersionCodeInt("7.0.4");
        // Writes back only when the newest stored code differs from the current one, so repeated
        // calls on the same build leave the code list unchanged.
        if (allVersions.size() == 0 ||
                allVersions.get(allVersions.size() - 1) != currentVersion) {
            // limit list to 10 entries
            if (allVersions.size() == MAX_VERSIONS) {
                // remove oldest version
                allVersions.remove(0);
            }
            // add current version
            allVersions.add(currentVersion);

            // new version to persist
            StringBuilder newVersionsString = new StringBuilder(allVersions.size() * 7);
            boolean first = true;
            for (Integer version : allVersions) {
                if (first) {
                    first = false;
                } else {
                    newVersionsString.append(SEPARATOR);
                }
                newVersionsString.append(version.toString());
            }
            // apply() saves asynchronously; the returned list already holds the new code either
            // way.
            preferences.edit().putString(KEY_VERSIONS, newVersionsString.toString()).apply();
        }

        return new BasicAppVersionHistory(allVersions, getFormattedVersionHistory(preferences));
    }

    private List<String> getFormattedVersionHistory(SharedPreferences preferences) {
        String formattedVersionHistory = preferences.getString(KEY_VERSIONS_FORMATTED, "");
        // The stored string ends with a comma, and split drops the trailing empty item, so
        // "7.0.4," yields one entry. Unlike the code list, this list is never trimmed.
        List<String> versions = formattedVersionHistory.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(formattedVersionHistory.split(",")));
        if (!formattedVersionHistory.contains("7.0.4")) {
            StringBuilder stringBuilder = new StringBuilder(formattedVersionHistory);
            stringBuilder.append("7.0.4").append(",");
            preferences.edit().putString(KEY_VERSIONS_FORMATTED, stringBuilder.toString())
                    .apply();
            versions.add("7.0.4");
        }
        return versions;
    }
}
