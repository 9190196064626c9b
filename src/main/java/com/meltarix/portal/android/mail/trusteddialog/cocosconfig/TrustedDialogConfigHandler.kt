package com.meltarix.portal.android.mail.trusteddialog.cocosconfig

import com.meltarix.portal.android.mail.trusteddialog.database.dao.TrustedDialogDao

/**
 * Stores the trusted senders' display settings of a configuration document.
 */
class TrustedDialogConfigHandler(private val trustedDialogDao: TrustedDialogDao) {

    fun persistCocosConfig(document: TrustedDialogConfigDocument) {
        trustedDialogDao.replaceConfigs(document.configs)
    }
}
