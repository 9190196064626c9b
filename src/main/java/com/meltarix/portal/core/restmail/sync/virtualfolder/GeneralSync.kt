/*
 * Builds the paged search request for one virtual folder of an account, combining query terms from
 * VirtualFolderQueryProvider with paging, INTERNALDATE-descending order and the widest folder
 * exclusion of the syncs shown. The constructor keeps only queryProvider and forwards everything
 * else to BaseVirtualFolderSync.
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

class GeneralSync @JvmOverloads constructor(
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
        // 12 identifies the general virtual folder
        val query = queryProvider.getVirtualFolderSearchQuery(
                12,
                accountId
        )
        // SPAM, SENT, DRAFTS, OUTBOX and TRASH are all listed, against only TRASH and SPAM in the
        // conversations, newsletter and social media syncs. A null query becomes an empty list.
        // The offset equals the count loaded so far: with 25 loaded and pageSize 25, the second
        // page is requested.
        return SearchMailsBody(
                query = query ?: emptyList(),
                offset = numberOfItemsLoaded,
                pageSize = pageSize,
                order = "INTERNALDATE desc",
                folderBlackList = listOf(
                        "SPAM",
                        "SENT",
                        "DRAFTS",
                        "OUTBOX",
                        "TRASH"
                ),
                folderBlackListRecursive = true
        )
    }
}
