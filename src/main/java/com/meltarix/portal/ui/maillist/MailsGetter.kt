/*
 * Supplies the default mail list items by querying the mail provider client for a single folder.
 * The folder update gives both the folder id to query and the folder type. The folder type decides
 * whether inbox ads are mixed into the list and whether only synced mails are listed.
 */
package com.meltarix.portal.ui.maillist

import com.meltarix.portal.ads.AdController
import com.meltarix.portal.android.database.MailProvider
import com.meltarix.portal.android.mail.types.FolderTypes
import com.meltarix.portal.database.providers.clients.MailProviderClient
import com.meltarix.portal.ui.maillist.data.MailListMailItem
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter

/**
 * Getting mail items from MailProvider for mail list display.
 */
class MailsGetter(private val mailProviderClient: MailProviderClient,
                  private val adController: AdController): MailListGetter {

    override fun getMailListMailItems(accountId: Long, folderUpdate: MailListAdapterFolderUpdate, projection: Array<String>,
                                      filters: Set<MailFilter?>, limit: Int): List<MailListMailItem> {

        // Ads are requested only when the ad controller allows them and the folder type qualifies.
        // For example, type 0 with ads turned off gives false, and so does type 6 with ads on but
        // a type outside 0 and 6 would too.
        return mailProviderClient.getAllMailsAsListItem(
                folderUpdate.folderId,
                adController.shouldShowAds() && isFolderWithInboxAds(folderUpdate.folderType),
                false,
                isFolderWithOnlySyncedMails(folderUpdate.folderType),
                MailProvider.getMailListProjection(),
                filters, limit
        )
    }

    /**
     * Every non-virtual folder type limits the list to synced mails, while virtual folder types
     * get false and are not limited.
     */
    private fun isFolderWithOnlySyncedMails(folderServiceType: Int): Boolean {
        return !FolderTypes.isVirtualFolderType(folderServiceType)
    }

    // folder types 0 and 6 are the ones that show inbox ads
    private fun isFolderWithInboxAds(folderServiceType: Int): Boolean {
        return (folderServiceType == 0
                || folderServiceType == 6)
    }
}
