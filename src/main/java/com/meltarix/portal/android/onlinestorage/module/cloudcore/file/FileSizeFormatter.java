/*
 * Formats a byte count with a 1024-based unit and one decimal in the default locale.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.file;

import java.util.Locale;

/**
 * Sizes in bytes as people read them: "512 B", "1.5 KB", "2.0 MB".
 */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB: 1536 gives 1.5 KB,
        // while 5000 TB stays 5000.0 TB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }
}
