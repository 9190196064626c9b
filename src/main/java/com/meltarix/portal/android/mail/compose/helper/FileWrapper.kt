package com.meltarix.portal.android.mail.compose.helper

import com.meltarix.portal.android.mail.compose.draft.MailBodyPersister
import java.net.URI

/**
 * Files of the compose screen: the body of an encrypted mail, written before it is sent.
 */
class FileWrapper(private val mailBodyPersister: MailBodyPersister) {

    fun saveBody(accountId: Long, body: String): URI = mailBodyPersister.saveBody(accountId, body)
}
