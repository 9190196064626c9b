/*
 * Shows a cached native ad in a mail list row, or asks the item's loader to fetch one when nothing
 * is cached yet. Construction registers the headline, body and advertiser views with the ad view
 * and reads the badge size. bind then takes the key and ad unit from the item, looks the ad up,
 * fills the text fields and icon, hands the ad to the ad view and reports it as displayed. A
 * placeholder item collapses the row to zero height, and only binding an ad different from the
 * last one shown restores wrap-content height.
 */
package com.meltarix.portal.ui.maillist.view.ads

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.ui.MailListItemActions
import com.meltarix.portal.ui.contactview.ContactBadge
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItem
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItemPlaceholder
import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate
import com.meltarix.portal.ui.maillist.view.adapter.MailListViewHolder

import de.web.mobile.android.mail.R

import timber.log.Timber

class GoogleInboxAdViewHolder(
        private val unifiedNativeAdView: UnifiedNativeAdView,
        private val contactBadgeHelper: ContactBadgeHelper,
        internal val mailListItemActions: MailListItemActions
) : MailListViewHolder(unifiedNativeAdView) {

    private val contactBadge: ContactBadge
    private val contactBadgeSize: Int

    /**
     * Last ad handed to the view. Each bind compares the cached ad against it with equals, so
     * rebinding the same ad skips the refill and the displayed report.
     */
    private var currentAd: UnifiedNativeAd? = null

    /**
     * Asset views must be registered before setNativeAd is called in bind. The handle methods read
     * them back through headlineView, bodyView and advertiserView and cast them to TextView.
     */
    init {
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.txt_ad_subject))
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.txt_ad_body))
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.txt_ad_from))
        contactBadge = unifiedNativeAdView.findViewById(R.id.contact_badge)
        contactBadgeSize = itemView.resources.getDimensionPixelSize(R.dimen.mail_list_contact_badge_size)
    }

    override fun bind(mail: MailListItem?,
                      folderUpdate: MailListAdapterFolderUpdate?,
                      animationDetails: ContactBadgeAnimationDetails?) {

        Timber.d("Bind Google Ad")

        mail?.let {
            // Only these two item types are accepted; any other type throws, and a null item skips
            // the whole bind, leaving the previous content and click listener in place.
            val (compositeKey, adUnitId) = when (it) {
                is MailListGoogleInboxAdItem -> listOf(it.uuid, it.adUnitId)
                is MailListGoogleInboxAdItemPlaceholder -> listOf(it.uuid, it.adUnitId)
                else -> throw IllegalArgumentException("The type of mail list time is incorrect")
            }

            // A placeholder is collapsed before the lookup. It stays at zero height when nothing
            // is cached, or when the cached ad equals the one already shown, because showView runs
            // only for a new ad.
            if (it is MailListGoogleInboxAdItemPlaceholder) {
                hideView()
            }

            val googleInboxAdLoader = getGoogleInboxAdLoader(it)

            val ad = googleInboxAdLoader.getCached(compositeKey)

            if (ad != null) {
                if (currentAd != ad) {
                    currentAd = ad
                    Timber.d("New Google Ad: $ad")
                    (unifiedNativeAdView.headlineView as TextView).text = ad.headline
                    handleBody(ad)

                    handleAdvertiser(ad)
                    handleIcon(ad)
                    unifiedNativeAdView.setNativeAd(ad)
                    showView()
                    mailListItemActions.inboxAdDisplayed(it)
                }
            } else {
                // On a cache miss only a load is started, and the row keeps whatever it showed
                // before, or stays collapsed for a placeholder.
                googleInboxAdLoader.loadAd(compositeKey, adUnitId)
            }

            // The listener is set on every bind, including cache misses, and captures this bind's
            // item; adapterPosition is read at click time.
            itemView.setOnClickListener {
                mailListItemActions.adClicked(mail, adapterPosition)
            }

        }
    }

    private fun getGoogleInboxAdLoader(item: MailListItem): GoogleInboxAdLoader {
        return when (item) {
            is MailListGoogleInboxAdItem -> item.googleInboxAdLoader
            is MailListGoogleInboxAdItemPlaceholder -> item.googleInboxAdLoader
            else -> throw IllegalArgumentException("The type of mail list time is incorrect")
        }
    }

    private fun handleIcon(unifiedNativeAd: UnifiedNativeAd) {
        // Without an advertiser name, "Google" seeds both the letter and the colour of the
        // fallback badge.
        val advertiser = unifiedNativeAd.advertiser ?: "Google"
        val placeholderDrawable = contactBadgeHelper.generateCharacterDrawable(advertiser,
                contactBadgeHelper.generateContactColor(advertiser), contactBadgeSize)

        if (unifiedNativeAd.icon != null) {
            // The icon is circle-cropped and sized to contactBadgeSize, and the letter drawable
            // shows while loading and on error. The application context ties the request to the
            // application lifecycle rather than to a screen.
            Glide.with(contactBadge.context.applicationContext)
                    .load(unifiedNativeAd.icon.uri)
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .override(contactBadgeSize)
                    .apply(RequestOptions.circleCropTransform())
                    .into(contactBadge.frontImage)
        } else {
            contactBadge.setFrontImageDrawable(placeholderDrawable)
        }
    }

    private fun handleAdvertiser(unifiedNativeAd: UnifiedNativeAd) {
        if (unifiedNativeAd.advertiser != null) {
            (unifiedNativeAdView.advertiserView as TextView).text = unifiedNativeAd.advertiser
            unifiedNativeAdView.advertiserView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the field's space, so the row layout does not shift
            // when an ad lacks an advertiser.
            unifiedNativeAdView.advertiserView.visibility = View.INVISIBLE
        }
    }

    private fun handleBody(unifiedNativeAd: UnifiedNativeAd) {
        if (unifiedNativeAd.body != null) {
            (unifiedNativeAdView.bodyView as TextView).text = unifiedNativeAd.body
            unifiedNativeAdView.bodyView.visibility = View.VISIBLE
        } else {
            // Same rule as for the advertiser: a missing body hides the text but keeps its space.
            unifiedNativeAdView.bodyView.visibility = View.INVISIBLE
        }
    }

    private fun showView() {
        // Assigning layoutParams back makes the view request a new layout; changing height on the
        // existing object alone would not trigger a layout pass.
        with(unifiedNativeAdView.layoutParams) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            unifiedNativeAdView.layoutParams = this
        }
    }

    private fun hideView() {
        with(unifiedNativeAdView.layoutParams) {
            height = 0
            unifiedNativeAdView.layoutParams = this
        }
    }
}
