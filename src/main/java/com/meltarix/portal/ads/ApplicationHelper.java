package com.meltarix.portal.ads;

/**
 * Facts about the installed app that the ad targeting sends along.
 */
public class ApplicationHelper {

    /**
     * The version code of a version name: "major.minor.patch" as major * 10000 + minor * 100 +
     * patch, so "7.0.4" gives 70004 and "5.7" gives 50700; a part that is not a number counts 0.
     */
    public int generateVersionCodeInt(String version) {
        String[] parts = version.split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                try {
                    part = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    part = 0;
                }
            }
            code = code * 100 + part;
        }
        return code;
    }
}
