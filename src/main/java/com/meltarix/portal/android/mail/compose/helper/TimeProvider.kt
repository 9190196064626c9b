package com.meltarix.portal.android.mail.compose.helper

import java.text.DateFormat
import java.util.Date

/**
 * The current time, and its date and time as the mail list shows them.
 */
class TimeProvider {

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    fun getFormattedDate(): String = DateFormat.getDateInstance(DateFormat.SHORT).format(Date(getCurrentTimeMillis()))

    fun getFormattedTime(): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(getCurrentTimeMillis()))
}
