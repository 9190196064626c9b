package com.meltarix.portal.android.database

import com.meltarix.portal.android.database.dao.AccountDao
import com.meltarix.portal.android.database.dao.AttachmentDao
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.dao.MailDao

/**
 * The mail store's DAOs for the modules: the app hands them over once through [init].
 */
class DatabaseModule private constructor() {

    /**
     * The DAOs; the identities of an account are its address and name, which the account store
     * holds, so [mailIdentitiesDao] is the account DAO.
     */
    class DatabaseComponent(
        val mailIdentitiesDao: AccountDao,
        val mailDao: MailDao,
        val folderDao: FolderDao,
        val accountDao: AccountDao,
        val attachmentDao: AttachmentDao
    )

    companion object {
        private lateinit var databaseComponent: DatabaseComponent

        @JvmStatic
        fun init(mailDao: MailDao, folderDao: FolderDao, accountDao: AccountDao, attachmentDao: AttachmentDao) {
            databaseComponent = DatabaseComponent(accountDao, mailDao, folderDao, accountDao, attachmentDao)
        }

        @JvmStatic
        fun getDatabaseComponent(): DatabaseComponent = databaseComponent
    }
}
