/*
 * Builds the paged search request for one virtual folder of an account. VirtualFolderQueryProvider
 * turns the folder number and account id into query terms, and the body adds paging, newest-first
 * order and an exclusion of TRASH and SPAM. Every other constructor argument is only passed on to
 * BaseVirtualFolderSync.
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

class ConversationsSync @JvmOverloads constructor(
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
        // 13 identifies the conversations virtual folder
        val query = queryProvider.getVirtualFolderSearchQuery(
            13,
            accountId
        )
        // A null query is sent as an empty list, so a request still goes out. The offset is the
        // count already loaded: with 40 loaded and pageSize 20, the server is asked for the next
        // 20 after the first 40.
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
