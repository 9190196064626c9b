/*
 * Builds the stored forms of a composed mail: MailEntity rows for drafts and
 * OutboxMailRepresentation objects for sending. When required, the body is rendered as HTML with
 * HtmlMailBuilder and then written through MailBodyPersister. The returned URI is what the entity
 * or the outbox representation points to. The PGP path skips rendering and persisting and uses a
 * URI the caller supplies. createDraftEntity wraps create, which wraps createMailEntity, so a
 * draft entity is the plain entity with the quoted body filled in and two flags changed.
 */
package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.database.entities.MailEntity
import com.meltarix.portal.android.mail.compose.data.ComposeIdentity
import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.helper.HtmlMailBuilder
import com.meltarix.portal.android.mail.compose.helper.TimeProvider
import com.meltarix.portal.android.mail.compose.helper.WebUrlPattern
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation
import com.meltarix.portal.android.mail.types.MailSyncState
import java.net.URI

@Suppress("LongParameterList")
class RestMailEntityCreator(
    private val addressParser: AddressParser,
    private val bodyPersister: MailBodyPersister,
    private val timeProvider: TimeProvider,
    private val webUrlPattern: WebUrlPattern,
    private val outboxRepresentationConverter: OutboxRepresentationConverter
) {

    fun createDraftEntity(
        composeMailRepresentation: ComposeMailRepresentation,
        targetFolderId: Long,
        hasAttachments: Boolean,
        quotedMail: QuotedMail? = null,
        isHtml: Boolean
    ): MailEntity {
        val quotedBody = quotedMail?.content?.toString() ?: ""
        // create leaves the quoted body empty, because createMailEntity's quotedBody defaults to
        // an empty string, so the copy is where it gets filled. The copy sets the 26th argument
        // from false to true and the 31st from true to false. Arguments past the 31st keep their
        // values through copy's defaults.
        val entity = create(composeMailRepresentation, targetFolderId, hasAttachments, quotedMail, isHtml)
        // Keeps every field of the created entity except the quoted body and two draft flags
        return entity.copy(
            entity.component1(),
            entity.component2(),
            entity.component3(),
            entity.component4(),
            entity.component5(),
            entity.component6(),
            entity.component7(),
            entity.component8(),
            entity.component9(),
            entity.component10(),
            entity.component11(),
            entity.component12(),
            entity.component13(),
            entity.component14(),
            entity.component15(),
            entity.component16(),
            entity.component17(),
            entity.component18(),
            entity.component19(),
            entity.component20(),
            quotedBody,
            entity.component22(),
            entity.component23(),
            entity.component24(),
            entity.component25(),
            true,
            entity.component27(),
            entity.component28(),
            entity.component29(),
            entity.component30(),
            false
        )
    }

    fun create(
        composeMailRepresentation: ComposeMailRepresentation,
        targetFolderId: Long,
        hasAttachments: Boolean,
        quotedMail: QuotedMail? = null,
        isHtml: Boolean
    ): MailEntity {
        val textBody = composeMailRepresentation.composeMailBody
        // Here isHtml comes from the caller. When it is true, the quoted mail is merged into the
        // HTML and links are made clickable. Otherwise the raw text is stored and quotedMail plays
        // no part in the body.
        val body = if (isHtml) {
            HtmlMailBuilder(webUrlPattern)
                .setText(textBody)
                .setQuotedMail(quotedMail)
                .shouldLinkify(true)
                .build()
        } else {
            textBody
        }
        val uri = bodyPersister.saveBody(composeMailRepresentation.composeMailData.accountId, body)
        // The persisted body, HTML or plain, is passed as textBody, while the entity's body column
        // gets the raw compose text.
        return createMailEntity(uri, targetFolderId, composeMailRepresentation, hasAttachments, body)
    }

    fun createOutboxRepresentation(
        composeMailRepresentation: ComposeMailRepresentation,
        quotedMail: QuotedMail? = null
    ): OutboxMailRepresentation {
        val textBody = composeMailRepresentation.composeMailBody
        // The body is HTML unless the mail is encrypted and has no quote. For example,
        // isEncrypted=true with quotedMail=null gives plain text, isEncrypted=true with a quote
        // gives HTML, and any unencrypted mail gives HTML.
        val isHtml = composeMailRepresentation.isEncrypted.not() || quotedMail != null
        val body = if (isHtml) {
            HtmlMailBuilder(webUrlPattern)
                .setText(textBody)
                .setQuotedMail(quotedMail)
                .shouldLinkify(true)
                .build()
        } else {
            textBody
        }
        // The saved body's URI and the same isHtml flag go to the converter, so the representation
        // matches the stored format.
        val uri = bodyPersister.saveBody(composeMailRepresentation.composeMailData.accountId, body)
        return outboxRepresentationConverter.convertToOutboxRepresentation(
            composeMailRepresentation,
            uri,
            isHtml,
            quotedMail
        )
    }

    /**
     * No body is rendered or saved here; the caller's URI is used as is, and the body is always
     * flagged as not HTML.
     */
    fun createPgpOutboxRepresentation(
        composeMailRepresentation: ComposeMailRepresentation,
        bodyUri: URI,
        quotedMail: QuotedMail?
    ): OutboxMailRepresentation =
        outboxRepresentationConverter.convertToOutboxRepresentation(
            composeMailRepresentation,
            bodyUri,
            false,
            quotedMail
        )

    private fun createMailEntity(
        bodyUri: URI,
        folderId: Long,
        composeMailRepresentation: ComposeMailRepresentation,
        hasAttachments: Boolean,
        textBody: String? = null,
        quotedBody: String = "",
        pgpType: String? = null
    ): MailEntity {
        val composeMailBody = composeMailRepresentation.composeMailBody
        return MailEntity(
            null,
            "K9LOCAL:" + bodyUri.path.split("/").last(),
            folderId,
            composeMailRepresentation.composeMailData.accountId,
            composeMailRepresentation.subject,
            composeMailRepresentation.fromIdentity.name,
            extractMail(composeMailRepresentation.fromIdentity),
            null,
            composeMailRepresentation.toAddresses,
            composeMailRepresentation.carbonCopyAddresses,
            composeMailRepresentation.blindCarbonCopyAddresses,
            getDate(),
            getDate(),
            composeMailRepresentation.priorityCompose.priority,
            composeMailRepresentation.readReceiptEnabled,
            false,
            timeProvider.getFormattedDate(),
            timeProvider.getFormattedTime(),
            bodyUri.toASCIIString().replace("file:/", "file:///"),
            "",
            quotedBody,
            composeMailRepresentation.composeMailBody,
            textBody,
            hasAttachments,
            hasAttachments,
            false,
            false,
            false,
            false,
            MailSyncState.UNSYNCED.ordinal,
            true,
            true,
            0,
            null,
            null,
            false,
            null,
            null,
            false,
            1,
            null,
            pgpType,
            false,
            isHtmlNotBlank(composeMailBody),
            false,
            "email",
            false,
            false,
            false,
            null
        )
    }

    private fun extractMail(composeIdentity: ComposeIdentity): String {
        return addressParser.parseToString(composeIdentity.address, composeIdentity.name)
    }

    private fun getDate() = timeProvider.getCurrentTimeMillis()

    /**
     * Returns false for a blank string or when the body element holds only whitespace, so
     * "<html><body> </body></html>" gives false. "<p>Hi</p>" gives true, because without a body
     * tag the whole-string pattern cannot match.
     */
    private fun isHtmlNotBlank(html: String): Boolean =
        if (html.isBlank()) false else !Regex(
            ".*<body[^>]*>\\s*</body>.*",
            setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        ).matches(html)
}
