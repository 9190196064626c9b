/*
 * Builds the paged search request for one virtual folder of an account. The folder number and
 * account id go to VirtualFolderQueryProvider for query terms, and the body adds paging,
 * INTERNALDATE-descending order and an exclusion of TRASH and SPAM. All other constructor
 * arguments are handed to BaseVirtualFolderSync unchanged.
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

class SocialMediaSync @JvmOverloads constructor(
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
    ) : SearchMailsBody {
        // 14 identifies the social media virtual folder
        val query = queryProvider.getVirtualFolderSearchQuery(
            14,
            accountId
        )
        // A null query is replaced by an empty list so the request still goes out. The offset is
        // the count already loaded: with 10 loaded and pageSize 10, the next request asks for the
        // 10 after the first 10, newest first.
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
