package com.meltarix.portal.network.requests

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Body of a mail search request: the query conditions, one page of results from [offset] in the
 * given [order], and the folders whose mails are left out (with their subfolders when
 * [folderBlackListRecursive] is set).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SearchMailsBody(
    val query: List<String>,
    val offset: Int?,
    val pageSize: Int,
    val order: String,
    val folderBlackList: List<String>? = null,
    val folderBlackListRecursive: Boolean = false
)
