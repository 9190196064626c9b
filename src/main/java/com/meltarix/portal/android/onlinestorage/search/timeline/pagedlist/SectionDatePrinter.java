/*
 * Turns a timestamp into a timeline section label. The label is the "today" or "yesterday"
 * resource string when the date falls on the current or previous calendar day, and otherwise the
 * injected DateFormat's output. print loads the input into the reused calendar field. Each
 * comparison builds a fresh Calendar for the current moment.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.module.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Format sections of date. Instances are not thread-safe, they share one Calendar.
 */
public class SectionDatePrinter {

    private final Context context;
    private final java.text.DateFormat dateFormat;
    /**
     * Overwritten with the input time at the start of every print call.
     */
    private final Calendar calendar = Calendar.getInstance();

    public SectionDatePrinter(Context context, java.text.DateFormat dateFormat) {
        this.context = context;
        this.dateFormat = dateFormat;
    }

    public String print(long time) {
        Date date = new Date(time);
        calendar.setTime(date);
        if (isToday(calendar)) {
            return context.getString(R.string.cloud_timeline_section_today);
        } else if (isYesterday(calendar)) {
            return context.getString(R.string.cloud_timeline_section_yesterday);
        } else {
            return dateFormat.format(time);
        }
    }

    private boolean isToday(Calendar c) {
        return compareDate(c, Calendar.getInstance());
    }

    private boolean isYesterday(Calendar c) {
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one from DATE rolls over month and year boundaries, so on March 1 this gives
        // the last day of February, and on January 1 it gives December 31 of the previous year.
        yesterday.add(Calendar.DATE, -1);

        return compareDate(c, yesterday);
    }

    private boolean compareDate(Calendar c1, Calendar c2) {
        // Compares only year, month and day-of-month in the calendar's default time zone, ignoring
        // the time of day. For example, 00:01 and 23:59 on the same date both match.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DATE) == c2.get(Calendar.DATE));
    }
}
