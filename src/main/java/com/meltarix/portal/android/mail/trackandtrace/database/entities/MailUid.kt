/*
 * Wraps a mail uid string; toString returns the bare uid instead of the data-class form, so string
 * templates print just the id.
 */
package com.meltarix.portal.android.mail.trackandtrace.database.entities

data class MailUid(val mailUid: String) {
    override fun toString(): String {
        return mailUid
    }
}
