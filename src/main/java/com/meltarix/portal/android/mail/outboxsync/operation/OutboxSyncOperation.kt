package com.meltarix.portal.android.mail.outboxsync.operation

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao
import com.meltarix.portal.android.mail.outboxsync.entities.OutboxMail
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState
import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher
import com.meltarix.portal.android.mail.outboxsync.notification.MailErrorsNotificationHelper
import com.meltarix.portal.android.mail.outboxsync.notification.MailSentErrorType
import com.meltarix.portal.android.mail.outboxsync.operation.exception.MailSendRejectedException
import com.meltarix.portal.android.mail.outboxsync.operation.exception.NonPermanentException
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxNetworkExecutor
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation
import java.io.IOException

/**
 * Sends an account's outbox. A sent mail leaves the outbox; one the server refuses for good moves
 * to the drafts with a notification; a passing failure stops the run and leaves the mail queued.
 */
internal class OutboxSyncOperation(
    private val outboxDao: OutboxDao,
    private val attachmentDao: OutboxAttachmentDao,
    private val networkExecutor: OutboxNetworkExecutor,
    private val outboxSyncModuleAdapter: OutboxSyncModuleAdapter,
    private val representationConverter: RepresentationConverter,
    private val mailSentEventDispatcher: MailSentEventDispatcher,
    private val errorsNotificationHelper: MailErrorsNotificationHelper
) {

    /**
     * Sends the account's mails in the order they were stored, also one left sending by a run that
     * was stopped; mails that failed for good are skipped. Blocks; not on the main thread.
     *
     * @throws NonPermanentException when a mail could not be sent for a passing reason
     */
    @Throws(NonPermanentException::class)
    fun syncOutbox(accountId: Long) {
        outboxDao.getAllMails(accountId)
            .filter { it.outboxSyncState != OutboxSyncState.FAILED }
            .forEach { sendMail(it) }
    }

    private fun sendMail(mail: OutboxMail) {
        val attachments = attachmentDao.getAttachmentsForMail(mail.id)
            .map { representationConverter.convertToAttachmentRepresentation(it) }
        outboxDao.updateSyncState(mail.id, OutboxSyncState.SENDING)
        try {
            networkExecutor.sendMail(mail, attachments)
        } catch (e: IOException) {
            outboxDao.updateSyncState(mail.id, OutboxSyncState.QUEUED)
            throw NonPermanentException(e)
        } catch (e: MailSendRejectedException) {
            val errorType = MailSentErrorType.parseErrorMessage(e.errorCode)
            if (errorType in TEMPORARY_ERRORS) {
                outboxDao.updateSyncState(mail.id, OutboxSyncState.QUEUED, e.errorCode)
                throw NonPermanentException(e)
            }
            outboxDao.updateSyncState(mail.id, OutboxSyncState.FAILED, e.errorCode)
            moveToDrafts(mail.copy(outboxSyncState = OutboxSyncState.FAILED, enhancedStatusMessage = e.errorCode), attachments)
            errorsNotificationHelper.showErrorNotification(mail, errorType)
            return
        }
        outboxDao.deleteMailById(mail.id)
        mailSentEventDispatcher.dispatchMailSent(mail.accountId)
    }

    /**
     * A mail the drafts do not take stays in the outbox, failed.
     */
    private fun moveToDrafts(mail: OutboxMail, attachments: List<OutboxAttachmentRepresentation>) {
        try {
            outboxSyncModuleAdapter.moveToDrafts(
                representationConverter.convertToMailRepresentation(mail, attachments.isNotEmpty()),
                attachments
            )
            outboxDao.deleteMailById(mail.id)
        } catch (e: RuntimeException) {
            outboxSyncModuleAdapter.reportHandledCrash(e)
        }
    }

    private companion object {
        val TEMPORARY_ERRORS = setOf(
            MailSentErrorType.NO_AUTH_EXCEPTION,
            MailSentErrorType.NO_NETWORK_ERROR,
            MailSentErrorType.GENERIC_TEMPORARY_ERROR
        )
    }
}
