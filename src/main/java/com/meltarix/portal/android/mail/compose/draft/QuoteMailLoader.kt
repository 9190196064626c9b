package com.meltarix.portal.android.mail.compose.draft

import android.content.Context
import android.net.Uri
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.database.sql.MailTable
import com.meltarix.portal.android.mail.compose.ComposeModule
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction

/**
 * The stored mail a reply or forward quotes, its text body downloaded first where the store lacks
 * it. Blocking; not on the main thread.
 */
class QuoteMailLoader(
    private val context: Context,
    private val mailDao: MailDao,
    private val composeModulePlugin: ComposeModule.ComposeModulePlugin
) {

    /**
     * The mail with its row (for the fields compose fills in); null when it is not stored.
     */
    fun load(mailId: Long, action: QuotedMailAction): Pair<QuotedMail, android.content.ContentValues>? {
        var row = mailDao.getMail(mailId) ?: return null
        if (row.getAsString(MailTable.LOCAL_BODY_URI) == null) {
            composeModulePlugin.downloadBody(mailId).blockingFirst()
            row = mailDao.getMail(mailId) ?: return null
        }
        val content = context.contentResolver.openInputStream(Uri.parse(row.getAsString(MailTable.LOCAL_BODY_URI)))
            ?.use { it.readBytes().toString(Charsets.UTF_8) }
        return Pair(QuotedMail(mailId, row.getAsString(MailTable.UID), action, content), row)
    }
}
