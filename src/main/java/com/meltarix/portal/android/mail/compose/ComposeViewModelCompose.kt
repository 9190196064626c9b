/*
 * Keeps one compose session's state. It runs the draft, quote and thumbnail loading and the draft
 * saving on ioDispatcher, and sets its LiveData back in viewModelScope. init() stores the
 * ComposeMailData in the saved-state wrapper, then loads a draft with its server attachments, the
 * quoted mail for a reply or forward, or both. Each mail that is sent or kept is built by
 * createMail from that stored data and the texts the screen passes in. send() and leave() end by
 * setting done, which the screen watches to close; a failed send leaves it false.
 */
package com.meltarix.portal.android.mail.compose

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltarix.android.pgp.controller.key.KeyManagerHelper
import com.meltarix.android.pgp.db.PGPProviderClientHelper
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.database.sql.MailTable
import com.meltarix.portal.android.mail.compose.attachment.AttachmentHandler
import com.meltarix.portal.android.mail.compose.attachment.AttachmentIntentHelper
import com.meltarix.portal.android.mail.compose.data.ComposeMailData
import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation
import com.meltarix.portal.android.mail.compose.data.QuotedMail
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.compose.draft.ComposeIdentityLoader
import com.meltarix.portal.android.mail.compose.draft.ContactLoader
import com.meltarix.portal.android.mail.compose.draft.DraftHandler
import com.meltarix.portal.android.mail.compose.draft.DraftLoader
import com.meltarix.portal.android.mail.compose.draft.MailSender
import com.meltarix.portal.android.mail.compose.draft.QuoteMailLoader
import com.meltarix.portal.android.mail.compose.draft.wrapper.MailToWrapper
import com.meltarix.portal.android.mail.compose.draft.wrapper.ResourceWrapper
import com.meltarix.portal.android.mail.compose.helper.EmailAddressValidator
import com.meltarix.portal.android.mail.compose.helper.FileWrapper
import com.meltarix.portal.android.mail.compose.helper.IdentityFilter
import com.meltarix.portal.android.mail.compose.helper.SavedStateHandlerWrapper
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.tracking.Tracker
import de.web.mobile.android.mail.R
import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The compose screen's state: the mail being written (a new one, a draft, a reply or a forward),
 * its attachments, and what happens to it when it is sent or left.
 */
@Suppress("LongParameterList", "UnusedPrivateMember")
class ComposeViewModelCompose(
    private val savedStateHandlerWrapper: SavedStateHandlerWrapper,
    private val scheduler: Scheduler,
    private val composeIdentityLoader: ComposeIdentityLoader,
    private val addressParser: AddressParser,
    private val emailAddressValidator: EmailAddressValidator,
    private val mailSender: MailSender,
    private val quoteMailLoader: QuoteMailLoader,
    private val mailDao: MailDao,
    private val resourceProvider: ResourceWrapper,
    private val contactLoader: ContactLoader,
    private val attachmentHandler: AttachmentHandler,
    private val composeModulePlugin: ComposeModule.ComposeModulePlugin,
    private val draftHandler: DraftHandler,
    private val attachmentIntentHelper: AttachmentIntentHelper,
    private val mailToWrapper: MailToWrapper,
    private val identityFilter: IdentityFilter,
    private val draftLoader: DraftLoader,
    private val composeRepo: ComposeRepo,
    private val fileWrapper: FileWrapper,
    private val ioDispatcher: CoroutineDispatcher,
    private val tracker: Tracker,
    private val pgpProviderClientHelper: PGPProviderClientHelper,
    private val keyManagerHelper: KeyManagerHelper
) : ViewModel() {

    /**
     * Emits only when a draft or a quoted mail has been loaded; for a new mail it never gets a
     * value.
     */
    private val loadedMail = MutableLiveData<ComposeMailRepresentation>()
    /**
     * Both lists are replaced, never mutated: each change builds a new list with +, so observers
     * always receive a fresh one.
     */
    private val attachmentList = MutableLiveData<List<ComposeAttachmentRepresentation>>(emptyList())
    private val thumbnailList = MutableLiveData<List<Uri>>(emptyList())
    /**
     * Starts false and is only ever set to true; the screen finishes on true.
     */
    private val done = MutableLiveData(false)
    /**
     * Set only by loadQuotedMail and handed to sendMail, sendPgpMail and saveDraft. It stays null
     * for a new mail or a draft.
     */
    private var quotedMail: QuotedMail? = null
    private var initialized = false

    /** A draft or quoted mail to show in the fields, once loaded. */
    val composeMail: LiveData<ComposeMailRepresentation> = loadedMail

    val attachments: LiveData<List<ComposeAttachmentRepresentation>> = attachmentList

    /** The local thumbnails of the attachments of a draft's server copy. */
    val thumbnails: LiveData<List<Uri>> = thumbnailList

    /** True once the mail went to the outbox or its draft was stored: the screen closes. */
    val isDone: LiveData<Boolean> = done

    /**
     * Takes what compose was opened with; a second call (after a configuration change) does
     * nothing.
     */
    fun init(composeMailData: ComposeMailData) {
        if (initialized) {
            return
        }
        initialized = true
        // Stored before any loading starts, so a send or leave that comes first still finds the
        // data createMail reads.
        savedStateHandlerWrapper.composeMailData = composeMailData
        // When both ids are set, draft and quoted-mail loading run in separate coroutines, and
        // whichever finishes last fills composeMail.
        if (composeMailData.draftId > 0) {
            viewModelScope.launch {
                // A null draft leaves the fields as they are. The server attachments are loaded
                // either way, after the draft text.
                withContext(ioDispatcher) { draftHandler.loadDraft(composeMailData.accountId, composeMailData.draftId) }
                    ?.let { loadedMail.value = it }
                loadServerAttachments(composeMailData)
            }
        }
        val action = composeMailData.quotedMailAction
        if (composeMailData.quotedMailId > 0 && action != null) {
            loadQuotedMail(composeMailData, action)
        }
    }

    /**
     * Adds the attachments of the draft's server copy, with a thumbnail of each that has one.
     */
    private suspend fun loadServerAttachments(composeMailData: ComposeMailData) {
        // Any failure, including a single thumbnail download, ends the loop. Attachments already
        // listed stay, and the remaining thumbnails are skipped.
        try {
            val serverAttachments = withContext(ioDispatcher) {
                draftHandler.loadServerAttachments(composeMailData.accountId, composeMailData.draftId)
            }
            attachmentList.value = attachmentList.value.orEmpty() + serverAttachments
            serverAttachments.forEach { attachment ->
                val mailUri = attachment.uri.toString().substringBefore("/Attachment/")
                withContext(ioDispatcher) {
                    // A thumbnail is added only when the download result holds an attachment, so
                    // the thumbnail list can be shorter than the attachment list.
                    composeRepo.downloadThumbnailForAttachment(composeMailData.accountId, mailUri, attachment, THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                }.attachment?.let { thumbnailList.value = thumbnailList.value.orEmpty() + it.uri }
            }
        } catch (e: Exception) {
            Timber.w(e, "Attachments of the draft's server copy not loaded")
        }
    }

    /**
     * Fills in a reply (to the sender), a reply to all (also to the other receivers, less the
     * account itself) or a forward of the quoted mail, which the sent mail then quotes.
     */
    private fun loadQuotedMail(composeMailData: ComposeMailData, action: QuotedMailAction) {
        viewModelScope.launch {
            // A null result ends the coroutine quietly, leaving the fields empty and quotedMail
            // null.
            val (quoted, row) = withContext(ioDispatcher) { quoteMailLoader.load(composeMailData.quotedMailId, action) }
                ?: return@launch
            quotedMail = quoted
            // The account comes from the quoted mail's row and replaces the intent's; storing it
            // again below makes createMail use it for send and leave.
            val data = composeMailData.copy(accountId = row.getAsLong(MailTable.ACCOUNT_ID))
            savedStateHandlerWrapper.composeMailData = data
            val identity = composeIdentityLoader.loadIdentity(data.accountId)
            // Reply-To wins when it is not blank, then From, then the empty string.
            val sender = row.getAsString(MailTable.REPLY_TO)?.takeIf { it.isNotBlank() } ?: row.getAsString(MailTable.FROM) ?: ""
            // To and CC are joined with ", ", skipping any that is missing. Only a reply to all
            // uses this.
            val others = listOfNotNull(row.getAsString(MailTable.TO), row.getAsString(MailTable.CC)).joinToString(", ")
            val prefix = resourceProvider.getString(
                if (action == QuotedMailAction.FORWARD) R.string.compose_forward_prefix else R.string.compose_reply_prefix
            )
            // The argument order is data, identity, to, cc, bcc, subject, body. A forward gets no
            // receiver, and a plain reply gets only the sender. The body stays empty; quotedMail
            // is what the send and save calls receive.
            loadedMail.value = ComposeMailRepresentation(
                data,
                identity,
                if (action == QuotedMailAction.FORWARD) "" else sender,
                if (action == QuotedMailAction.REPLY_ALL) withoutAddress(others, identity.address) else "",
                "",
                prefix + (row.getAsString(MailTable.SUBJECT) ?: ""),
                ""
            )
        }
    }

    /**
     * Parses the list, drops entries without an address and those matching the account's address
     * ignoring case, then formats the rest again. For example, "a@x, ME@y" with address me@y keeps
     * only a@x's entry.
     */
    private fun withoutAddress(receivers: String, address: String): String =
        addressParser.parseUnencoded(receivers)
            .filter { it.address != null && !it.address.equals(address, ignoreCase = true) }
            .joinToString(", ") { addressParser.parseToString(it.address!!, it.personal) }

    fun getPickAttachmentIntent(): Intent = attachmentIntentHelper.createPickAttachmentIntent()

    fun addAttachment(uri: Uri) {
        attachmentList.value = attachmentList.value.orEmpty() + attachmentHandler.createAttachment(uri)
    }

    /**
     * Hands the mail to the outbox through [MailSender.sendMail]; with [encrypt], its text encrypted
     * for its receivers' public keys through [MailSender.sendPgpMail], which carries no attachments:
     * a mail with attachments is then not sent, and compose stays open.
     */
    fun send(to: String, cc: String, bcc: String, subject: String, body: String, encrypt: Boolean) {
        val mail = createMail(to, cc, bcc, subject, body).copy(isEncrypted = encrypt)
        // These are the attachments at the moment of the tap; any added while sending are not part
        // of this mail.
        val attachments = attachmentList.value.orEmpty()
        viewModelScope.launch {
            try {
                if (encrypt) {
                    // check throws IllegalStateException inside the coroutine, so it ends in the
                    // same catch as a failed send, and done stays false.
                    check(attachments.isEmpty()) { "Attachments cannot be encrypted" }
                    sendEncrypted(mail)
                } else {
                    mailSender.sendMail(mail, attachments, quotedMail)
                }
                done.value = true
            } catch (e: Exception) {
                Timber.e(e, "Sending failed")
            }
        }
    }

    private suspend fun sendEncrypted(mail: ComposeMailRepresentation) {
        val accountId = mail.composeMailData.accountId
        val uri = withContext(ioDispatcher) {
            // Receivers come from To, CC and Bcc, parsed and stripped of entries without an
            // address. Duplicates are passed on as they are.
            val receivers = listOf(mail.toAddresses, mail.carbonCopyAddresses, mail.blindCarbonCopyAddresses)
                .flatMap { addressParser.parseUnencoded(it) }
                .mapNotNull { it.address }
            val publicKeys = pgpProviderClientHelper.getPublicKeys(accountId, receivers)
            // The body is encrypted for the keys found and written to a file; sendPgpMail gets
            // that file's URI in place of the text.
            fileWrapper.saveBody(accountId, keyManagerHelper.encrypt(mail.composeMailBody, publicKeys))
        }
        mailSender.sendPgpMail(uri, mail, quotedMail)
        withContext(ioDispatcher) { draftHandler.deleteDraft(mail, emptyList(), false) }
    }

    /**
     * Leaving compose keeps what was written as a draft (the one it was opened from, or a new
     * one); an empty new mail is dropped.
     */
    fun leave(to: String, cc: String, bcc: String, subject: String, body: String) {
        val mail = createMail(to, cc, bcc, subject, body)
        val attachments = attachmentList.value.orEmpty()
        // The mail is dropped only when nothing would be lost: there is no draft to update, no
        // attachment, and all five texts are blank. Spaces alone count as blank.
        if (mail.composeMailData.draftId == 0L && attachments.isEmpty() &&
            listOf(to, cc, bcc, subject, body).all { it.isBlank() }
        ) {
            done.value = true
            return
        }
        viewModelScope.launch {
            // The quoted mail goes along so a reply's draft keeps what it quotes. done is set only
            // after saveDraft returns.
            withContext(ioDispatcher) { draftHandler.saveDraft(mail, attachments, quotedMail) }
            done.value = true
        }
    }

    private fun createMail(to: String, cc: String, bcc: String, subject: String, body: String): ComposeMailRepresentation {
        // Read from the saved state rather than a field, so the account set by loadQuotedMail
        // applies here too.
        val composeMailData = savedStateHandlerWrapper.composeMailData
        return ComposeMailRepresentation(
            composeMailData,
            composeIdentityLoader.loadIdentity(composeMailData.accountId),
            to,
            cc,
            bcc,
            subject,
            body
        )
    }

    private companion object {
        const val THUMBNAIL_SIZE = 160
    }
}
