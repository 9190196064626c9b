/*
 * Runs server-side mail searches for one account or for all of them and stores the hits in the
 * local mail tables. Both public search calls switch to the IO dispatcher, build a SearchMailsBody
 * and pass it to searchInAccounts, which sends one request per account. Each response maps folder
 * ids to message headers, which RestUiController inserts into the matching local folder. A missing
 * network stops the whole search, while any other failure only skips the account where it
 * happened.
 */
package com.meltarix.portal.ui.search

import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.adapter.RestUiController
import com.meltarix.portal.commands.NoNetworkCommandException
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor
import com.meltarix.portal.database.providers.clients.FolderProviderClient
import com.meltarix.portal.database.providers.clients.MailProviderClient
import com.meltarix.portal.network.requests.SearchMailsBody
import com.meltarix.portal.network.responses.RestMessageHeaderResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import timber.log.Timber

class SearchRepo(
        private val preferences: Preferences,
        private val mailProviderClient: MailProviderClient,
        private val searchRequestExecutor: SearchRequestExecutor,
        private val folderProviderClient: FolderProviderClient,
        private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Created on first use and then reused for every later account and search made through this
     * repo.
     */
    private var restUiController: RestUiController? = null

    @Throws(NoNetworkCommandException::class)
    suspend fun search(searchMailUids: List<String>, accountId: Long) {
        withContext(ioDispatcher) {
            val body = generateStaticSearchJsonBody(searchMailUids)
            searchInAccounts(accountId, body)
        }
    }

    @Throws(NoNetworkCommandException::class)
    suspend fun search(query: String, accountId: Long) {
        withContext(ioDispatcher) {
            val body = generateManualSearchJsonBody(query)
            searchInAccounts(accountId, body)
        }
    }

    @Throws(NoNetworkCommandException::class)
    private fun searchInAccounts(accountId: Long, searchMailBody: SearchMailsBody) {
        if (accountId == -100L) {
            preferences.accounts.forEach { account ->
                executeSearchInAccount(account, searchMailBody)
            }
        } else {
            preferences.getAccount(accountId)?.let { account ->
                executeSearchInAccount(account, searchMailBody)
            }
        }
    }

    @Throws(NoNetworkCommandException::class)
    private fun executeSearchInAccount(account: Account, mailsSearchBody: SearchMailsBody) {
        try {
            val uuid = account.uuid
            val searchMessages = searchRequestExecutor.searchForMessages(uuid, mailsSearchBody)
            processReceivedMessages(searchMessages, account)
        } catch (e: NoNetworkCommandException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Could not search in account: %s", account.email)
        }
    }

    private fun generateManualSearchJsonBody(query: String): SearchMailsBody {
        // For the query invoice the condition is
        // "mail.header:from,replyTo,cc,bcc,to,subject:invoice". The query is inserted without
        // escaping.
        return generateBaseSearchJsonBody("mail.header:from,replyTo,cc,bcc,to,subject:$query")
    }

    private fun generateStaticSearchJsonBody(mailUids: List<String>): SearchMailsBody {
        // For ids a and b this yields "mail.id.in:a,b". An empty list yields "mail.id.in:" with
        // nothing after the colon.
        return generateBaseSearchJsonBody("mail.id.in:" + mailUids.joinToString(","))
    }

    private fun generateBaseSearchJsonBody(condition: String): SearchMailsBody {
        // Every search shares the same extra fields: 100, the sort order INTERNALDATE descending
        // and a list holding DRAFTS. Only the condition differs.
        return SearchMailsBody(listOf(condition), null, 100, "INTERNALDATE desc", listOf("DRAFTS"))
    }

    private fun processReceivedMessages(folderMailsMap: Map<String, List<RestMessageHeaderResponse>>, account: Account) {
        if (restUiController == null) {
            restUiController = RestUiController()
        }

        for ((key, value) in folderMailsMap) {
            // Map keys are folder ids held as strings. A non-numeric key throws here,
            // executeSearchInAccount logs it, and the account's remaining folders are skipped.
            // Folders with no local match are skipped.
            val mailFolder = folderProviderClient.getMailFolder(account.id, key.toLong())
            if (mailFolder != null) {
                // A folder with no stored sync point gets Long.MAX_VALUE, which is larger than any
                // real date in milliseconds.
                val syncPointDateMillis = mailProviderClient.getSyncPointDateMillis(account.id, mailFolder.id) ?: Long.MAX_VALUE
                restUiController!!.insertMailsFromSearchIntoFolder(account.id, mailFolder.id, mailFolder.type, value, syncPointDateMillis)
            }
        }

        // Runs once per account, after all its folders, even when the response held no folders.
        mailProviderClient.notifyMailTableChanged()
    }

}
