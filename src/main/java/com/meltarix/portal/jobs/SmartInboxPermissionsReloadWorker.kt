/*
 * Reloads the smart inbox permissions of one account in the background once the device has a
 * network connection. schedule puts the account id into the input data and enqueues a one-time
 * request under a name unique to that account. createWork reads the id back, resolves the account
 * from Preferences and maps the store's boolean reload result onto success or failure.
 */
package com.meltarix.portal.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore
import io.reactivex.Single
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class SmartInboxPermissionsReloadWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var smartInboxPermissionStore: SmartInboxPermissionStore

    init {
        // The fields are filled at construction because createWork reads both injected fields.
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun createWork(): Single<Result> {
        // -333 is used only when the input lacks KEY_ACCOUNT_ID, since schedule never enqueues a
        // negative id. If no account matches the id, the work fails without calling the store.
        val accountId = inputData.getLong(KEY_ACCOUNT_ID, -333)
        val account = preferences.getAccount(accountId)
        if (account != null) {
            return smartInboxPermissionStore.reloadPermissions(account.uuid).map { result ->
                if (result) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }
        }
        return Single.just(Result.failure())
    }

    companion object {
        const val KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID"
        const val WORKER_NAME = "SmartInboxPermissionsUpdateWorker"

        @JvmStatic
        fun schedule(context: Context, accountId: Long) {
            // Negative ids such as -1 are dropped without enqueueing anything; 0 and above
            // proceed.
            if (accountId <= -1) {
                return
            }

            val inputData = Data.Builder().put(KEY_ACCOUNT_ID, accountId).build()

            // The unique name embeds the id, as in SmartInboxPermissionsUpdateWorker-42, so each
            // account has its own slot. REPLACE cancels any pending or running request for that
            // account and enqueues the new one.
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
                .let { constraints ->
                    OneTimeWorkRequest.Builder(SmartInboxPermissionsReloadWorker::class.java)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .build()
                }
                .also { workRequest ->
                    WorkManager.getInstance(context).enqueueUniqueWork(
                        "$WORKER_NAME-$accountId",
                        ExistingWorkPolicy.REPLACE,
                        workRequest,
                    )
                }
        }
    }
}
