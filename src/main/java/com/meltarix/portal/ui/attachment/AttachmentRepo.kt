package com.meltarix.portal.ui.attachment

import android.content.Context
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.database.dao.AttachmentDao
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.database.sql.MailTable
import com.meltarix.portal.commands.mail.CommandFactory
import com.meltarix.portal.commands.mail.rest.MailViewAttachmentNetworkExecutor
import com.meltarix.portal.network.MailCommunicatorProvider
import com.meltarix.portal.ui.attachment.preview.PgpKeyImport
import com.meltarix.portal.ui.attachment.preview.SaveAttachmentToFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The attachments of the mail view: which file types the preview service shows (as the server last
 * named them) and their previews.
 */
class AttachmentRepo(
    private val attachmentDao: AttachmentDao,
    private val mailDao: MailDao,
    context: Context,
    private val commandFactory: CommandFactory,
    private val mailCommunicatorProvider: MailCommunicatorProvider,
    private val preferences: Preferences,
    private val saveAttachmentToFile: SaveAttachmentToFile,
    private val attachmentNetworkExecutor: MailViewAttachmentNetworkExecutor,
    private val pgpKeyImport: PgpKeyImport,
    private val ioDispatcher: CoroutineDispatcher
) {

    private val supportedFileTypes = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun storeSupportedFileTypes(fileTypes: List<String>) {
        supportedFileTypes.edit().putStringSet(KEY_FILE_TYPES, fileTypes.map { it.lowercase() }.toSet()).apply()
    }

    /**
     * By the name's extension; nothing is supported before the server named the types.
     */
    fun isPreviewSupported(fileName: String): Boolean {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return supportedFileTypes.getStringSet(KEY_FILE_TYPES, emptySet())!!.contains(extension)
    }

    /**
     * The preview page of the stored mail's attachment; null when the mail or its account is gone
     * or the service gives none.
     */
    suspend fun downloadPreview(accountId: Long, mailId: Long, attachmentId: String, fileName: String): String? =
        withContext(ioDispatcher) {
            val account = preferences.getAccount(accountId)
            val mailUid = mailDao.getMail(mailId)?.getAsString(MailTable.UID)
            if (account == null || mailUid == null) {
                null
            } else {
                try {
                    mailCommunicatorProvider.getMailCommunicator(account.uuid)
                        .downloadAttachmentPreview(mailUid, attachmentId, fileName).body()?.string()
                } catch (e: Exception) {
                    Timber.w(e, "No preview of %s", fileName)
                    null
                }
            }
        }

    private companion object {
        const val PREFERENCES_NAME = "attachment_preview"
        const val KEY_FILE_TYPES = "supportedFileTypes"
    }
}
