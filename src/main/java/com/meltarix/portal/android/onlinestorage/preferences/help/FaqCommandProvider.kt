/*
 * Builds a command that fetches the FAQ JSON over HTTP and stores it in FaqConfig for later
 * display. The request picks the draft or the normal bundle from DeveloperPreferences and names
 * the app version in a header. A failed response or an IO error leaves the stored FAQ as it was.
 */
package com.meltarix.portal.android.onlinestorage.preferences.help

import android.content.Context
import com.meltarix.portal.android.lib.commands.CompletableCommand
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.PackageInformation
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException

/**
 * Downloads the help pages (FAQ) from the configuration server into FaqConfig.
 */
@Suppress("UnusedPrivateMember")
class FaqCommandProvider(
    private val context: Context,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val packageInformation: PackageInformation,
    private val faqConfig: FaqConfig,
    private val developerPreferences: DeveloperPreferences,
    private val okHttpClient: OkHttpClient
) {

    /**
     * A new command is built on every read of this property, and each one reads the developer
     * preference only when it runs.
     */
    val command: CompletableCommand
        get() = CompletableCommand {
            val bundle = if (developerPreferences.cocosDraft) "cloud_draft" else "cloud"
            val request = Request.Builder()
                .url(context.getString(R.string.cocos_faq_url) + "?bundle=" + bundle)
                .header("X-UI-APP", "cloud/" + packageInformation.versionName)
                .build()
            try {
                okHttpClient.newCall(request).execute().use {
                    // Only a successful response replaces the stored JSON; with an error status
                    // the previous FAQ stays. `use` closes the response either way.
                    if (it.isSuccessful) faqConfig.faqJson = it.body()!!.string()
                }
            } catch (e: IOException) {
                // A network failure is only logged and does not leave the command as an exception.
                Timber.e(e, "FAQ download failed")
            }
        }
}
