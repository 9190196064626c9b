/*
 * Builds the paged search request for one virtual folder of an account. VirtualFolderQueryProvider
 * supplies query terms for the folder number and account id, and the body adds offset, page size,
 * newest-first order and an exclusion of TRASH and SPAM. The remaining dependencies are passed
 * straight to BaseVirtualFolderSync.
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

class NewsletterSync @JvmOverloads constructor(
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
        // 10 identifies the newsletter virtual folder
        val query = queryProvider.getVirtualFolderSearchQuery(
            10,
            accountId
        )
        // When the provider returns null, an empty query list is sent instead. offset is the
        // number of items already loaded, so with 60 loaded and pageSize 30 the server is asked
        // for 30 more after the first 60.
        return SearchMailsBody(
            query = query ?: emptyList(),
            offset = numberOfItemsLoaded,
            pageSize = pageSize,
            order = "INTERNALDATE desc",
            folderBlackList = listOf("TRASH", "SPAM"),
            folderBlackListRecursive = true
        )
    }
}
