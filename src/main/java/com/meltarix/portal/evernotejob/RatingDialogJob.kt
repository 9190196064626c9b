/*
 * Defines a background job, built on the Evernote android-job library, that refreshes stored
 * rating-dialog data over the network. schedule() registers a periodic request under TAG that
 * needs a connected network, and skips this when a request with that tag already exists. When the
 * library runs the job, onRunJob builds a configuration from injected app state and passes it,
 * with a RatingDialogStorage, to RatingDialogRequestExecutor. The fields are filled by injection
 * at construction, so they must be set before onRunJob reads them.
 */
package com.meltarix.portal.evernotejob

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.webkit.WebSettings

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.cocos.CocosConfiguration
import com.meltarix.portal.android.lib.rest.HeaderProvider
import com.meltarix.portal.android.rating.backend.RatingDialogRequestExecutor
import com.meltarix.portal.android.rating.backend.RatingDialogStorage
import com.meltarix.portal.billing.BillingProduct
import com.meltarix.portal.billing.BillingUserInventory
import com.meltarix.portal.cocosconfig.CocosBucketProvider
import com.meltarix.portal.database.providers.clients.AccountProviderClient
import com.meltarix.portal.helper.VersionCodeProvider
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.manager.PayMailManager
import com.meltarix.portal.rating.MailRatingDialogConfiguration
import com.meltarix.portal.stats.AppStats
import com.meltarix.portal.trackingcrashes.CrashManager
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb

import de.web.mobile.android.mail.R

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.OkHttpClient

import timber.log.Timber

class RatingDialogJob : Job() {

    /**
     * Injection runs in the constructor, so every lateinit field below is set before onRunJob or
     * getCocosConfiguration reads it; reading one earlier would throw
     * UninitializedPropertyAccessException.
     */
    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    @Inject
    lateinit var crashManager: CrashManager

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var cocosBucketProvider: CocosBucketProvider

    @Inject
    lateinit var payMailManager: PayMailManager

    @Inject
    lateinit var billingUserInventory: BillingUserInventory

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var appStats: AppStats

    @Inject
    lateinit var versionCodeProvider: VersionCodeProvider

    @Inject
    lateinit var accountProviderClient: AccountProviderClient

    override fun onRunJob(params: Params): Result {

        crashManager.addBreadcrumb(
            GenericBreadcrumb(
                message = "Starting RatingDialog refresh Job",
                category = "Job"
            )
        )

        val executor = RatingDialogRequestExecutor()
        executor.refreshRatingDialog(RatingDialogStorage(context), getCocosConfiguration(), false, okHttpClient)

        // SUCCESS is returned whenever refreshRatingDialog returns normally, so the executor's own
        // outcome never changes the job result the library sees.
        return Result.SUCCESS
    }

    /**
     * Reads user and app state on each call, such as pay-mail status and the ADFREE purchase, so a
     * change made between runs is used at the next run.
     */
    private fun getCocosConfiguration(): CocosConfiguration {
        val customCocosUrl = context.getString(R.string.cocosLookUpURL)
        val customDeviceClass = context.resources.getString(R.string.deviceclass)

        // If the lookup fails, packageInfo stays null, the error is only logged, and the
        // configuration is still built with null.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            Timber.e(exception, "Could not retrieve package info of our app")
        }

        return MailRatingDialogConfiguration(
            context,
            WebSettings.getDefaultUserAgent(context),
            HeaderProvider(context).xuiAppHeader,
            customCocosUrl,
            customDeviceClass,
            payMailManager.isPayMailCustomer,
            billingUserInventory.hasProduct(BillingProduct.ADFREE),
            preferences.accounts,
            packageInfo,
            versionCodeProvider,
            accountProviderClient,
            preferences,
            appStats,
            cocosBucketProvider
        )
    }

    companion object {

        /**
         * TAG names the scheduled requests and is also the key that schedule() checks for existing
         * ones, so both must use the same value.
         */
        const val TAG = "rating_dialog_job"

        /**
         * Intentionally does nothing.
         */
        @JvmStatic
        fun scheduleNow() {
        }

        /**
         * Schedules the periodic rating dialog refresh job if none is scheduled yet.
         */
        @JvmStatic
        fun schedule() {

            val component = ComponentProvider.getApplicationComponent()

            component.crashManager.addBreadcrumb(
                GenericBreadcrumb(
                    message = "Schedule RatingDialogJob",
                    category = "Job"
                )
            )

            // Periodic interval of 3 hours
            val startMs = TimeUnit.HOURS.toMillis(3)

            // Flex window of 1 hour
            val flexMs = TimeUnit.HOURS.toMillis(1)

            // With a 3-hour interval and a 1-hour flex, each run may happen anywhere in the last
            // hour of its 3-hour period, for example between hour 2 and hour 3.
            schedule(startMs, flexMs)
        }

        /**
         * Because any existing request with TAG stops a new one, repeated calls never add a
         * duplicate, but they also never update an existing interval: new startMs or flexMs values
         * apply only once the old request is gone.
         */
        private fun schedule(startMs: Long, flexMs: Long) {

            val allJobRequests = JobManager.instance().getAllJobRequestsForTag(TAG)
            if (allJobRequests.isEmpty()) {
                val builder = JobRequest.Builder(TAG)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setPeriodic(startMs, flexMs)

                // scheduleAsync returns without waiting for the request to be stored.
                builder.build().scheduleAsync()
            }
        }
    }
}
