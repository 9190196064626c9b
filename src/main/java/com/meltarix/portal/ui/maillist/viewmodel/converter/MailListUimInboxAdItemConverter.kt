/*
 * Turns mail list rows into display items. Rows that are inbox ads are replaced with ad items
 * built from the stored ad record, and all other rows pass through unchanged. convert is the entry
 * point. For Google-type ads it checks a feature toggle and the ad loader, so an ad that has not
 * loaded yet shows as a placeholder while a load starts. The loader is also handed to each Google
 * item and placeholder.
 */
package com.meltarix.portal.ui.maillist.viewmodel.converter

import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader
import com.meltarix.portal.ads.inboxad.InboxAdResponse
import com.meltarix.portal.ads.inboxad.InboxAdsDatabaseProviderClient
import com.meltarix.portal.database.MailListItemTypeHelper
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.model.MessageType
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItem
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItemPlaceholder
import com.meltarix.portal.ui.maillist.data.MailListInboxAdItem
import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.data.MailListMailItem

class MailListUimInboxAdItemConverter(private val inboxAdsDatabaseProviderClient: InboxAdsDatabaseProviderClient
                        ,private val googleInboxAdLoader: GoogleInboxAdLoader
                        ,private val featureManager: FeatureManager) : MailListInboxAdItemConverterInterface {

    /**
     * Returns null when an inbox ad has no stored record for its uid, or when it is a Google ad
     * while that feature is off, so callers have to handle a null result.
     */
    override fun convert(mailListItem: MailListMailItem, avatarColor: Int): MailListItem? {
        // The color is set on the incoming item before the type check. It therefore applies to ad
        // rows and ordinary rows alike, and the same value is also passed into regular ad items.
        mailListItem.setContactColor(avatarColor)
        return if (MailListItemTypeHelper.isInboxAd(mailListItem)) {
            val item = inboxAdsDatabaseProviderClient.getInboxAdByUuid(mailListItem.uid)
            // A missing mail type falls back to the unknown message type text before it is parsed.
            val mailType = mailListItem.mailType ?: MessageType.UNKNOWN.text

            item?.let {
                if (MessageType.GOOGLE != MessageType.fromString(mailType)) {
                    item.convertToInboxAdItem(mailListItem, mailType, avatarColor)
                }
                else if (featureManager.isFeatureEnabled(FeatureEnum.GOOGLE_INBOX_AD)) {
                    item.convertToGoogleInboxAdItem(mailListItem, mailType)
                }
                else {
                    null
                }
            }
        }
        else {
            mailListItem
        }
    }

    private fun InboxAdResponse.convertToInboxAdItem(mailListItem: MailListMailItem, type: String, avatarColor: Int): MailListItem {
        return MailListInboxAdItem(
                mailListItem.id,
                mailListItem.accountId,
                mailListItem.folderId,
                type,
                this.uuid,
                this.optOutUrl,
                this.iconURI,
                this.subject,
                this.previewText,
                this.isRead,
                this.sender,
                this.avatarIconURI,
                avatarColor)
    }

    private fun InboxAdResponse.convertToGoogleInboxAdItem(mailListItem: MailListMailItem, type: String): MailListItem {
        // If the loader reports the ad ready for this uuid and content URL, a live item is
        // returned. Otherwise a placeholder carrying the same fields is returned.
        return if (googleInboxAdLoader.isAdReady(this.uuid, this.contentUrl)) {
            MailListGoogleInboxAdItem(
                    mailListItem.accountId,
                    mailListItem.folderId,
                    type,
                    mailListItem.id,
                    this.uuid,
                    this.contentUrl,
                    googleInboxAdLoader)

        } else {
            // Checking for a load already in flight keeps repeated list rebuilds from starting a
            // second load of the same ad.
            if (!googleInboxAdLoader.isLoadingAd(uuid)) {
                googleInboxAdLoader.loadAd(uuid, contentUrl)
            }
            MailListGoogleInboxAdItemPlaceholder(
                    mailListItem.accountId,
                    mailListItem.folderId,
                    type,
                    mailListItem.id,
                    this.uuid,
                    this.contentUrl,
                    googleInboxAdLoader)
        }
    }
}
