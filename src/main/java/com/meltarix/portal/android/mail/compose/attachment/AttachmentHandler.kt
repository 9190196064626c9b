package com.meltarix.portal.android.mail.compose.attachment

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import java.io.File
import java.io.FileNotFoundException

/**
 * Reads picked attachments and keeps copies of them in the app's files, where the outbox finds
 * them after the picking app's grant is gone.
 */
class AttachmentHandler(private val context: Context) {

    /**
     * The attachment at [uri] with its name, size and type as its provider tells them (a file's
     * name and length for a file uri).
     */
    fun createAttachment(uri: Uri): ComposeAttachmentRepresentation {
        var name: String? = uri.lastPathSegment
        var size: Long? = null
        if (uri.scheme == "file") {
            size = uri.path?.let { File(it).length() }
        } else {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    it.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { index -> index >= 0 }
                        ?.let { index -> name = it.getString(index) }
                    it.getColumnIndex(OpenableColumns.SIZE).takeIf { index -> index >= 0 }
                        ?.let { index -> size = it.getLong(index) }
                }
            }
        }
        val contentType = context.contentResolver.getType(uri) ?: "application/octet-stream"
        return ComposeAttachmentRepresentation(uri, name, size, contentType)
    }

    /**
     * The attachment copied into the account's attachment folder; one already there stays as is.
     *
     * @throws FileNotFoundException when its content cannot be read
     */
    fun persist(accountId: Long, attachment: ComposeAttachmentRepresentation): ComposeAttachmentRepresentation {
        val folder = File(context.filesDir, "attachments/$accountId")
        if (attachment.uri.path?.startsWith(folder.path) == true) {
            return attachment
        }
        folder.mkdirs()
        val copy = File.createTempFile("attachment", null, folder)
        try {
            val input = context.contentResolver.openInputStream(attachment.uri)
                ?: throw FileNotFoundException(attachment.uri.toString())
            input.use { stream -> copy.outputStream().use { stream.copyTo(it) } }
        } catch (e: Throwable) {
            copy.delete()
            throw e
        }
        return attachment.copy(uri = Uri.fromFile(copy))
    }

    /**
     * The attachment with the content given, as a copy in the account's attachment folder.
     */
    fun persist(accountId: Long, attachment: ComposeAttachmentRepresentation, content: ByteArray): ComposeAttachmentRepresentation {
        val folder = File(context.filesDir, "attachments/$accountId")
        folder.mkdirs()
        val copy = File.createTempFile("attachment", null, folder)
        copy.writeBytes(content)
        return attachment.copy(uri = Uri.fromFile(copy))
    }

    /**
     * Deletes the app's copy of the attachment; others are not the app's to delete.
     */
    fun delete(accountId: Long, attachment: ComposeAttachmentRepresentation) {
        val path = attachment.uri.path ?: return
        if (path.startsWith(File(context.filesDir, "attachments/$accountId").path)) {
            File(path).delete()
        }
    }
}
