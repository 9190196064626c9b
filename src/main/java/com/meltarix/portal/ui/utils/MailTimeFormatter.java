package com.meltarix.portal.ui.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a mail's date for its row: the time for mails of the day of now, the date otherwise.
 */
public class MailTimeFormatter {

    public CharSequence format(long date, long now) {
        Calendar mailDay = Calendar.getInstance();
        mailDay.setTimeInMillis(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameDay = mailDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && mailDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        DateFormat format = sameDay ? DateFormat.getTimeInstance(DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(new Date(date));
    }
}
