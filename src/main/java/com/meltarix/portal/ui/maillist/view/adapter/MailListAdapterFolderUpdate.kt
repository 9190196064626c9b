package com.meltarix.portal.ui.maillist.view.adapter

/**
 * The folder a mail list shows: its id, its type and after how many days its mails expire (-1
 * never, 0 unknown).
 */
data class MailListAdapterFolderUpdate(
    val folderId: Long = 0,
    val folderType: Int = 0,
    val expireDays: Int = 0
)
