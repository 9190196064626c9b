/*
 * Wraps another Tracker, adds mail-specific events and forwards every Tracker method to it
 * unchanged. trackMailList turns a folder type into one of two pixels: a smart-category pixel tied
 * to the account, or a mail-list pixel whose label names the folder via folderTypeToPixelLabel.
 * The first mail list shown gets its own section. trackingTrustedMail hands work to a single
 * background thread, which builds id parameters from the plugin's opt-out state, lets the plugin
 * enrich them and submits them through the delegate.
 */
package com.meltarix.portal.android.mail.tracking

import android.content.Context

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.tracking.TrackingModulePlugin

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import timber.log.Timber

class MailModuleTracker(private val delegateTracker: Tracker, private val trackerModulePlugin: TrackingModulePlugin) : Tracker {

    /**
     * Cleared by the first trackMailList call that reaches the else branch; smart-category folder
     * types leave it untouched.
     */
    private var isFirstStart = true
    /**
     * A single thread, so trackingTrustedMail jobs run one at a time in submission order, off the
     * caller's thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        // Lookup table for folderTypeToPixelLabel. Keys 10, 12, 13 and 14 never reach it from
        // trackMailList, which handles them as smart categories, but the public function still
        // maps them.
        private val folderTypeToLabelMap = mapOf(
            8 to "archive",
            1 to "drafts",
            9 to "favorite",
            10 to "newsletter",
            0 to "inbox",
            4 to "outbox",
            2 to "sent",
            5 to "spam",
            3 to "deleted",
            6 to "unknown",
            7 to "customfolder",
            12 to "general",
            13 to "conversation",
            14 to "socialmedia"
        )

        private const val LABEL_SRC = "src"
    }

    /**
     * Tracks the mail list event.
     *
     * @param folderType The folder type of the current selected folder/mail list.
     */
    fun trackMailList(folderType: Int, accountId: Long) {
        // Folder types 10, 12, 13 and 14 send SMART_INBOX_CATEGORY_SHOWN with accountId through
        // callTracker. Every other type sends a mail-list pixel through submitPixel, where the
        // account affects only the folder label. Example: folder type 2 for account 5 gives the
        // label "src=maillist&foldername=sent".
        when (folderType) {
            10 -> delegateTracker.callTracker(
                accountId, MailTrackerSections.SMART_INBOX_CATEGORY_SHOWN, "smartcategory=newsletter"
            )

            12 -> delegateTracker.callTracker(
                accountId, MailTrackerSections.SMART_INBOX_CATEGORY_SHOWN, "smartcategory=general"
            )

            13 -> delegateTracker.callTracker(
                accountId, MailTrackerSections.SMART_INBOX_CATEGORY_SHOWN, "smartcategory=conversation"
            )

            14 -> delegateTracker.callTracker(
                accountId, MailTrackerSections.SMART_INBOX_CATEGORY_SHOWN, "smartcategory=socialmedia"
            )

            else -> {
                if (isFirstStart) {
                    isFirstStart = false

                    delegateTracker.submitPixel(
                        MailTrackerSections.MAILLIST_FIRST, "$LABEL_SRC=maillist&foldername=${folderTypeToPixelLabel(folderType, accountId)}"
                    )
                } else {
                    delegateTracker.submitPixel(
                        MailTrackerSections.MAILLIST, "$LABEL_SRC=maillist&foldername=${folderTypeToPixelLabel(folderType, accountId)}"
                    )
                }
            }
        }
    }

    /**
     * The central-inbox check comes before the folder type, so account -100 always yields
     * "centralinbox". An unmapped type such as 42 falls back to "customfolder", the same label
     * that type 7 gets.
     */
    fun folderTypeToPixelLabel(folderType: Int, accountId: Long): String {
        return when {
            // -100 is the account id of the central inbox
            accountId == -100L -> "centralinbox"
            folderTypeToLabelMap.containsKey(folderType) -> folderTypeToLabelMap.getValue(folderType)
            else -> "customfolder"
        }
    }

    /**
     * Tracks a trusted mail on a background thread.
     *
     * @param trustedLogoId          logo id of trusted mail
     * @param trustedSenderCheckId   check id of trusted mail
     * @param section                section to track
     * @param folderType             current folder, which is used for viewing mails
     */
    fun trackingTrustedMail(
        trustedLogoId: String,
        trustedSenderCheckId: String,
        section: HostTrackerSection,
        folderType: Int,
        accountId: Long
    ) {
        executor.submit {
            performTrustedMailTracking(trustedLogoId, trustedSenderCheckId, section, folderType, accountId)
        }
    }

    /**
     * Nothing is sent when either id is blank. Without tracking info or a profile the user counts
     * as opted out, so the pixel still goes out with empty values, "uuid=&cid="; otherwise ids "a"
     * and "b" give "uuid=a&cid=b" before the plugin enriches the string.
     */
    private fun performTrustedMailTracking(
        trustedLogoId: String,
        trustedSenderCheckId: String,
        section: HostTrackerSection,
        folderType: Int,
        accountId: Long
    ) {
        // Exceptions are caught here because the task runs on the executor, where an uncaught one
        // would end up only in the Future that trackingTrustedMail discards.
        try {
            if (trustedLogoId.isNotBlank() && trustedSenderCheckId.isNotBlank()) {
                // The ids are only sent when the user is known not to have opted out.
                val optedOut = trackerModulePlugin.trackingInfo?.mobsiProfile?.optedOut ?: true
                var cuuid = if (optedOut) "" else trustedLogoId
                var cid = if (optedOut) "" else trustedSenderCheckId

                val pixelParameters = "uuid=$cuuid&cid=$cid"

                val enrichedPixelParameters = trackerModulePlugin.enrichTrustedMailTrackingParameters(folderType, accountId, pixelParameters)

                // Goes through this class's submitPixel, which forwards to the delegate.
                submitPixel(section, enrichedPixelParameters)
            }
        } catch (e: Exception) {
            Timber.w(e, "Exception while calling tracker.")
        }
    }

    /**
     * The remaining Tracker methods pass their arguments straight to delegateTracker with no added
     * logic.
     */
    override fun callIndexPixel(context: Context) {
        delegateTracker.callIndexPixel(context)
    }

    override fun callTracker(trackerSection: HostTrackerSection) {
        delegateTracker.callTracker(trackerSection)
    }

    override fun callTracker(trackerSection: HostTrackerSection, label: String?) {
        delegateTracker.callTracker(trackerSection, label)
    }

    override fun callTracker(accountId: Long, trackerSection: HostTrackerSection) {
        delegateTracker.callTracker(accountId, trackerSection)
    }

    override fun callTracker(accountId: Long, trackerSection: HostTrackerSection, label: String?) {
        delegateTracker.callTracker(accountId, trackerSection, label)
    }

    override fun callTracker(trackingAccountInfo: TrackingAccountInfo, trackerSection: HostTrackerSection, label: String?) {
        delegateTracker.callTracker(trackingAccountInfo, trackerSection, label)
    }

    override fun submitPixel(trackerSection: HostTrackerSection, label: String?) {
        delegateTracker.submitPixel(trackerSection, label)
    }

    override fun trackCustomUrl(url: String?) {
        delegateTracker.trackCustomUrl(url)
    }
}
