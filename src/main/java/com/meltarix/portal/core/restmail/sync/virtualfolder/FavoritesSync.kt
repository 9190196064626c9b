/*
 * Builds the paged search request for one virtual folder of an account. The query terms come from
 * VirtualFolderQueryProvider, and the body sets offset, page size and newest-first order by
 * INTERNALDATE. The other constructor arguments are only forwarded to BaseVirtualFolderSync.
 */
package com.meltarix.portal.core.restmail.sync.virtualfolder

import com.meltarix.portal.adapter.RestUiController
import com.meltarix.portal.commands.mail.CommandFactory
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor
import com.meltarix.portal.core.restmail.sync.BaseVirtualFolderSync
import com.meltarix.portal.core.restmail.sync.SyncPreferences
import com.meltarix.portal.database.providers.clients.FolderProviderClient
import com.meltarix.portal.database.providers.clients.MailProviderClient
import com.meltarix.portal.helper.ConversionHelper
import com.meltarix.portal.network.requests.SearchMailsBody

class FavoritesSync @JvmOverloads constructor(
    folderProviderClient: FolderProviderClient,
    mailProviderClient: MailProviderClient,
    syncPreferences: SyncPreferences,
    commandFactory: CommandFactory,
    restUiController: RestUiController = RestUiController(),
    conversionHelper: ConversionHelper = ConversionHelper.getInstance(),
    searchRequestExecutor: SearchRequestExecutor,
    private val queryProvider: VirtualFolderQueryProvider
) : BaseVirtualFolderSync(
    folderProviderClient,
    mailProviderClient,
    syncPreferences,
    commandFactory,
    restUiController,
    conversionHelper,
    searchRequestExecutor
) {

    override fun generateJsonBody(
        numberOfItemsLoaded: Int,
        pageSize: Int,
        accountId: Long
    ): SearchMailsBody {
        // 9 identifies the favorites virtual folder
        val query = queryProvider.getVirtualFolderSearchQuery(
            9,
            accountId
        )
        // No folderBlackList is passed here, so the SearchMailsBody default applies, unlike the
        // sibling syncs that list TRASH and SPAM. folderBlackListRecursive is still set true. A
        // null query becomes an empty list, and the offset is the number of items already loaded.
        return SearchMailsBody(
            query = query ?: emptyList(),
            offset = numberOfItemsLoaded,
            pageSize = pageSize,
            order = "INTERNALDATE desc",
            folderBlackListRecursive = true
        )
    }
}
