package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates of resources as the list rows show them.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    public static CharSequence formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
