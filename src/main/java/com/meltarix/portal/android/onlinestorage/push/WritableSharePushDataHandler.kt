/*
 * Turns a writable-share push into a notification. It finds the account whose osServiceId matches
 * the push and asks that account's client for the share's name by resourceId. It then passes the
 * account id, share id, name and changed files to ShareNotificationsManager.
 */
package com.meltarix.portal.android.onlinestorage.push

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import timber.log.Timber

/**
 * Shows the notification of a writable share's new files for the account the push names.
 */
class WritableSharePushDataHandler(
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val shareNotificationsManager: ShareNotificationsManager
) {

    fun handleWritableShareChangedData(osServiceId: String?, data: WritableShareChangedData) {
        // A push for an account that is not on this device is dropped without a notification.
        val account = onlineStorageAccountManager.listOfAccounts
            .firstOrNull { it.userAccountInfoManager.osServiceId == osServiceId } ?: return
        try {
            val name = account.restFsClient.performGetResource(data.resourceId).info.name
            shareNotificationsManager.showNotification(
                WritableShareChangeInfo(account.accountId.value, data.resourceId, name, data.resources)
            )
        } catch (e: SmartDriveException) {
            // If the share cannot be read, no notification is shown and the error is only logged.
            Timber.e(e, "Could not read the share %s", data.resourceId)
        }
    }
}
