/*
 * Decides whether the newsletter opt-in bottom sheet is shown for an account and records what the
 * user does with it. The config block supplies the active variant and trusted sender, the brand
 * detected from the package name picks the permission type a variant maps to, and
 * NewsletterOptInPreferences holds the state for each account. Showing the sheet stores INVALID
 * and a click stores VALID, each scheduling the opt-out job when the variant maps to a permission.
 * Because shouldShowBottomSheet only passes on UNKNOWN, either stored state stops later showings.
 */
package com.meltarix.portal.ui.maildetails.helper

import android.content.Context

import com.meltarix.portal.android.lib.brand.BrandHelper
import com.meltarix.portal.manager.NewsletterOptInConfigBlock
import com.meltarix.portal.newsletteroptin.NewsletterOptInTrackerHelper
import com.meltarix.portal.newsletteroptin.NewsletterOptInVariant
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.ui.smartinbox.PermissionData
import com.meltarix.portal.ui.smartinbox.PermissionStatus
import com.meltarix.portal.ui.smartinbox.PermissionStatus.INVALID
import com.meltarix.portal.ui.smartinbox.PermissionStatus.UNKNOWN
import com.meltarix.portal.ui.smartinbox.PermissionStatus.VALID
import com.meltarix.portal.ui.smartinbox.PermissionType

import timber.log.Timber

class NewsletterOptInShowHelper(
    private val newsletterOptInConfigBlock: NewsletterOptInConfigBlock,
    private val newsletterOptInPreferences: NewsletterOptInPreferences,
    private val newsletterOptInDebugPreferences: NewsletterOptInDebugPreferences,
    private val newsletterOptInTrackerHelper: NewsletterOptInTrackerHelper,
    private val context: Context,
    private val newsletterOptInOptOutJobWrapper: NewsletterOptInOptOutJobWrapper
) {

    fun shouldShowBottomSheet(accountId: Long, sender: String, isTrusted: Boolean): Boolean {
        // Any exception, including getNewsletterOptInState throwing for a missing type, is logged
        // and turned into false.
        return try {
            if (newsletterOptInDebugPreferences.isDebugOverrideEnabled()) {
                sender == newsletterOptInDebugPreferences.getTrustedSender() &&
                        newsletterOptInDebugPreferences.getNewsletterOptInDebugState() == UNKNOWN &&
                        isTrusted
            } else {
                val shouldShowBasedOnVariant =
                    newsletterOptInConfigBlock.activeVariant != NewsletterOptInVariant.NONE
                val shouldShowBasedOnSender =
                    sender == newsletterOptInConfigBlock.trustedMailSender
                // The && short-circuits, so getNewsletterOptInState runs only after
                // hasNewsletterOptInState is true. Example: with variant GMX_TEST_1, a sender
                // equal to trustedMailSender, a stored state of UNKNOWN and isTrusted true, the
                // result is true; once bottomSheetShown stores INVALID, the same call gives false.
                val shouldShowBasedOnPreferences =
                    newsletterOptInPreferences.hasNewsletterOptInState(accountId)
                            && newsletterOptInPreferences.getNewsletterOptInState(accountId).state == UNKNOWN

                shouldShowBasedOnVariant && shouldShowBasedOnSender &&
                        shouldShowBasedOnPreferences && isTrusted
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Error while evaluating if BottomSheet should be shown.")
            false
        }
    }

    /**
     * Keeps the account's state of the active variant's permission as the permission service
     * answered it, UNKNOWN while it has none; an answer kept here stays until the service has one.
     */
    fun storeNewsletterOptInState(accountId: Long, permissions: Map<String, String>) {
        // A variant with no permission for this brand yields null and nothing is stored; only the
        // type of the result is used, and its status is replaced below.
        val permissionData = generatePermissionWithStatus(UNKNOWN) ?: return
        // The map is keyed by the permission type's JSON representation and holds the status by
        // name, parsed with PermissionStatus.valueOf rather than fromInt.
        val state = permissions[permissionData.type.toJsonRepresentation()]
        // Example: with VALID stored and a map lacking the key, nothing is written. With no stored
        // type, UNKNOWN is written, so hasNewsletterOptInState becomes true and
        // shouldShowBottomSheet can pass.
        if (state != null || !newsletterOptInPreferences.hasNewsletterOptInState(accountId)) {
            newsletterOptInPreferences.storeNewsletterOptInState(accountId,
                permissionData.copy(state = if (state == null) UNKNOWN else PermissionStatus.valueOf(state)))
        }
    }

    fun bottomSheetShown(accountId: Long) {
        // Runs before the mapping check, so the state key becomes INVALID even when the variant
        // has no permission for this brand.
        newsletterOptInPreferences.markNewsletterOptInDialogAsShown(accountId)
        newsletterOptInTrackerHelper.callTracker(
            MailTrackerSections.NEWSLETTER_OPT_IN_BOTTOM_SHEET_SHOW,
            BrandHelper.detectBrand(context.packageName)
        )

        // debug section
        if (newsletterOptInDebugPreferences.isDebugOverrideEnabled()) {
            newsletterOptInDebugPreferences.setDebugOptInState(INVALID)
        }
        // end of debug section

        val permissionData = generatePermissionWithStatus(INVALID)
        // With a mapped permission, both keys are rewritten with INVALID and its type before the
        // opt-out job is scheduled.
        permissionData?.let {
            newsletterOptInPreferences.storeNewsletterOptInState(accountId, permissionData)
            newsletterOptInOptOutJobWrapper.scheduleNewsletterOptInOptOutJob(accountId)
        }
    }

    fun optInClicked(accountId: Long) {
        // debug section
        if (newsletterOptInDebugPreferences.isDebugOverrideEnabled()) {
            newsletterOptInDebugPreferences.setDebugOptInState(VALID)
        }
        // end of debug section

        val permissionData = generatePermissionWithStatus(VALID)
        permissionData?.let {
            newsletterOptInPreferences.storeNewsletterOptInState(accountId, permissionData)
            newsletterOptInOptOutJobWrapper.scheduleNewsletterOptInOptOutJob(accountId)
        }
    }

    private fun generatePermissionWithStatus(status: PermissionStatus): PermissionData? {
        val currentVariant = newsletterOptInConfigBlock.activeVariant

        // Only matching brand and variant pairs give a permission. For example, brand 1 with
        // GMX_TEST_1 falls to the inner else and returns null, as does any other brand value.
        return when (BrandHelper.detectBrand(context.packageName)) {
            // GMX
            0 -> {
                when (currentVariant) {
                    NewsletterOptInVariant.GMX_TEST_1 -> PermissionData(
                        status, PermissionType.NL_GMX_MOBILE_TEST_1
                    )

                    NewsletterOptInVariant.GMX_TEST_2 -> PermissionData(
                        status, PermissionType.NL_GMX_MOBILE_TEST_2
                    )

                    else -> null
                }
            }

            // WEB.DE
            1 -> {
                when (currentVariant) {
                    NewsletterOptInVariant.WEBDE_TEST_1 -> PermissionData(
                        status, PermissionType.NL_WEBDE_MOBILE_TEST_1
                    )

                    NewsletterOptInVariant.WEBDE_TEST_2 -> PermissionData(
                        status, PermissionType.NL_WEBDE_MOBILE_TEST_2
                    )

                    else -> null
                }
            }

            else -> {
                null
            }
        }
    }
}
