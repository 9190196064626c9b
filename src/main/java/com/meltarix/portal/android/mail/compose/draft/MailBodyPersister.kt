package com.meltarix.portal.android.mail.compose.draft

import android.content.Context
import java.io.File
import java.net.URI
import java.util.UUID

/**
 * Writes mail bodies to files of the app, one folder per account.
 */
class MailBodyPersister(private val context: Context) {

    fun saveBody(accountId: Long, body: String): URI {
        val folder = File(context.filesDir, "bodies/$accountId")
        folder.mkdirs()
        val file = File(folder, UUID.randomUUID().toString())
        file.writeText(body)
        return file.toURI()
    }
}
