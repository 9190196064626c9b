/*
 * Asks the server side, through an account's mail communicator, for Pacs, with the account chosen
 * by a numeric id passed in the job extras. `onRunJob` checks the id, then starts an RxJava chain
 * on the io scheduler and returns at once. The chain resolves the uuid and calls
 * `requestPAC(true)`, and the outcome is only logged. The disposable is kept in a field so that
 * `onCancel` can stop the chain.
 */
package com.meltarix.portal.evernotejob

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.network.MailCommunicatorProvider

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import timber.log.Timber

class PacsRequestJob : Job() {

        @Inject
        lateinit var mailCommunicatorProvider: MailCommunicatorProvider
        @Inject
        lateinit var preferences: Preferences

        private var disposable: Disposable? = null

        init {
            ComponentProvider.getApplicationComponent().inject(this)
        }

        override fun onRunJob(params: Params): Result {
            // A missing extra reads as -333. Any negative id fails the job, while 0 and above are
            // accepted.
            val accountId: Long = params.extras.getLong(ACCOUNT_ID_EXTRA, -333L)
            return if (accountId > -1) {
                Timber.v("Pacs for Smart Inbox permissions requested for account: $accountId")
                requestPacs(accountId)
                // Success is returned as soon as the chain is subscribed, so a later failed
                // request never changes this result.
                Result.SUCCESS
            } else {
                Timber.v("Pacs for Smart Inbox permissions requested without Account UUID")
                Result.FAILURE
            }
        }

        /**
         * Disposing stops the pending callbacks. The field is null if the run never reached
         * `requestPAC`.
         */
        override fun onCancel() {
            disposable?.let { it.dispose() }
            super.onCancel()
        }

        private fun requestPacs(accountId: Long) {
            disposable = Observable
                .fromCallable {
                    // An unknown account or a null uuid throws inside the callable. The exception
                    // is routed to the error callback below, not to the job.
                    val uuid = preferences.getAccount(accountId)?.uuid
                    if (uuid != null) {
                        mailCommunicatorProvider.getMailCommunicator(uuid).requestPAC(true)
                    } else {
                        throw IllegalArgumentException("accountId invalid $accountId")
                    }
                }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { it ->
                        Timber.v("Pacs for Smart Inbox permissions received." +
                                "Is Track & Trace active: ${it?.let { it.trackAndTraceV2IsActive } ?: "<null>"}")
                                // Releases the subscription once the result has been logged.
                                disposable?.dispose()
                        },
                    {
                        error ->
                            Timber.e(error, "Problems requesting Pacs for Smart Inbox permissions")
                            disposable?.dispose()
                    }
                )
        }

    companion object {
        const val TAG = "pacs_request_job"
        /**
         * Despite the key name, it stores the account's `Long` id.
         */
        private const val ACCOUNT_ID_EXTRA = "account.uuid"

        @JvmStatic
        fun scheduleNow(accountId: Long) {
            JobRequest.Builder(TAG)
                .setExact(200)
                .setUpdateCurrent(false)
                .setExtras(PersistableBundleCompat().apply {
                    putLong(ACCOUNT_ID_EXTRA, accountId)
                })
                .build()
                .scheduleAsync()
        }
    }
}
