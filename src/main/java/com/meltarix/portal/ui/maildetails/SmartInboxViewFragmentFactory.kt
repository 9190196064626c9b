/*
 * Chooses which smart header fragment, if any, goes with a mail, based on the SmartInboxMailType
 * of its mail view item. createFragment switches on that type and hands off to one private builder
 * per type. Each builder first asks the FeatureManager whether the matching feature is active for
 * the mail's account. If it is not, the builder returns null; otherwise it builds the fragment
 * through that fragment's newInstance factory. A null result from createFragment means that no
 * fragment was chosen for the mail.
 */
package com.meltarix.portal.ui.maildetails

import androidx.fragment.app.Fragment
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.smartinbox.conversation.ConversationSmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.energy.EnergySmartViewFragment
import com.meltarix.portal.smartinbox.newsletter.NewsletterSmartViewFragment
import com.meltarix.portal.smartinbox.newsletter.teaser.NewsletterTeaserSmartViewFragment
import com.meltarix.portal.smartinbox.socialmedia.SocialMediaSmartInboxHeaderFragment
import com.meltarix.portal.trackandtrace.ui.TnTSmartViewFragment
import com.meltarix.portal.ui.maildetails.viewitem.SmartInboxMailType

class SmartInboxViewFragmentFactory(private val featureManager: FeatureManager) {

    /**
     * The when is an expression body, so it must cover every SmartInboxMailType constant, and
     * adding a constant forces a new branch here.
     */
    fun createFragment(smartHeaderFragmentData: SmartHeaderFragmentData) =
            when (smartHeaderFragmentData.mailViewItem.smartInboxMailType) {
                SmartInboxMailType.CONVERSATION -> conversationSmartInboxHeaderFragment(smartHeaderFragmentData)
                SmartInboxMailType.TNT -> tnTSmartViewFragment(smartHeaderFragmentData)
                SmartInboxMailType.SOCIAL_MEDIA -> socialMediaSmartInboxHeaderFragment(smartHeaderFragmentData)
                // The full newsletter view takes precedence. The teaser is tried only when that
                // view is unavailable and onboarding is required. For example,
                // NEWSLETTER_SMART_VIEW off, isOnBoardingRequired true and
                // NEWSLETTER_SMART_VIEW_TEASER on yields the teaser, while the same case with the
                // teaser flag off yields null.
                SmartInboxMailType.NEWSLETTER -> {
                    val fragment = newsletterSmartViewFragment(smartHeaderFragmentData)
                    if (fragment != null) {
                        fragment
                    } else if (smartHeaderFragmentData.isOnBoardingRequired) {
                        newsletterTeaserSmartViewFragment(smartHeaderFragmentData)
                    } else {
                        null
                    }
                }
                SmartInboxMailType.ENERGY -> energySmartViewFragment(smartHeaderFragmentData)
                // NONE never produces a fragment and skips any feature check.
                SmartInboxMailType.NONE -> null
            }

    /**
     * Gated by ENERGY_SMART_VIEW; the mail's energyProviderClass is handed to the fragment along
     * with the account.
     */
    private fun energySmartViewFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId, FeatureEnum.ENERGY_SMART_VIEW)) {
            return null
        }
        return EnergySmartViewFragment.newInstance(smartHeaderFragmentData.mailViewItem.accountId,
                smartHeaderFragmentData.mailViewItem.energyProviderClass)
    }

    private fun newsletterTeaserSmartViewFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId,
                        FeatureEnum.NEWSLETTER_SMART_VIEW_TEASER)) {
            return null
        }
        return NewsletterTeaserSmartViewFragment.newInstance(
                10,
                smartHeaderFragmentData.mailViewItem.accountId)
    }

    private fun newsletterSmartViewFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId,
                        FeatureEnum.NEWSLETTER_SMART_VIEW)) {
            return null
        }
        // Besides the account, the newsletter view receives the mail's unsubscribe URI.
        return NewsletterSmartViewFragment.newInstance(
                10,
                smartHeaderFragmentData.mailViewItem.accountId,
                smartHeaderFragmentData.mailViewItem.newsletterUnsubscribeUri)
    }

    private fun socialMediaSmartInboxHeaderFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId,
                        FeatureEnum.SOCIAL_MEDIA_CATEGORY)) {
            return null
        }
        return SocialMediaSmartInboxHeaderFragment.newInstance(
                14)
    }

    private fun tnTSmartViewFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId,
                        FeatureEnum.TNT_SMART_VIEW)) {
            return null
        }
        // The last argument is a second, independent feature lookup. TNT_PARCEL_TRACKING is passed
        // in as a boolean rather than gating creation, so the fragment is built whenever
        // TNT_SMART_VIEW is on.
        return TnTSmartViewFragment.newInstance(
                smartHeaderFragmentData.mailViewItem.accountId,
                smartHeaderFragmentData.mailViewItem.mailUid,
                smartHeaderFragmentData.isMailFragmentVisible,
                featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId, FeatureEnum.TNT_PARCEL_TRACKING))
    }


    private fun conversationSmartInboxHeaderFragment(smartHeaderFragmentData: SmartHeaderFragmentData): Fragment? {
        if (!featureManager.isFeatureActivatedForAccount(smartHeaderFragmentData.mailViewItem.accountId,
                        FeatureEnum.CONVERSATIONS_CATEGORY)) {
            return null
        }
        // Like the social media builder, this one passes only a fixed number to newInstance and no
        // account or mail data.
        return ConversationSmartInboxHeaderFragment.newInstance(
                13)
    }
}
