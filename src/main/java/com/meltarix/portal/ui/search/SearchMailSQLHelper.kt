/*
 * Builds the selection clause and bind arguments for searching locally stored mails, either across
 * all accounts or limited to one.
 */
package com.meltarix.portal.ui.search

import com.meltarix.portal.model.MessageType

class SearchMailSQLHelper {

    /**
     * The same query string fills all five LIKE placeholders and is bound unchanged, so any
     * wildcards must already be in it. from_column is matched only for rows whose type is not 2.
     */
    private val searchQueryAllAccounts = ("((" +
            " subject LIKE ?" +
            " OR cc LIKE ?" +
            " OR bcc LIKE ?" +
            " OR textbody LIKE ?" +
            " ) OR ( type != 2 AND from_column LIKE ? )" +
            " ) AND hidden = 0 AND type != 3 AND type != 1" +
            " AND mail_type = '" + MessageType.EMAIL.text + "'")

    private val searchQuerySingleAccount = searchQueryAllAccounts + " AND account_id = ?"

    /**
     * An accountId of -100, the default, uses the clause without an account filter. Any other id
     * adds a sixth argument holding the id as a string.
     */
    fun getSearchSQLParamHelperFor(query: String, accountId: Long = -100): SqlParamData {
        return if (accountId == -100L) {
            SqlParamData(searchQueryAllAccounts,
                    arrayOf(query, query, query, query, query))
        } else {
            SqlParamData(searchQuerySingleAccount,
                    arrayOf(query, query, query, query, query, accountId.toString()))
        }
    }

}
