/*
 * Builds a command that requests the remote settings, using a configuration that describes the app
 * and device, and copies known fields of the JSON answer into the matching settings objects. Each
 * read of the command property creates a new command, and running it makes one request. A failed
 * request is only logged, so the stored settings keep their previous values. Inside a block that
 * is present, each field is written only when its key exists, so an answer can update one switch
 * and leave the other as it was.
 */
package com.meltarix.portal.android.onlinestorage.config.cocos

import android.content.Context
import android.os.Build
import com.meltarix.portal.android.cocos.CocosCallback
import com.meltarix.portal.android.cocos.CocosConfiguration
import com.meltarix.portal.android.cocos.CocosException
import com.meltarix.portal.android.cocos.CocosRequestExecutor
import com.meltarix.portal.android.cocos.model.context.CocosContext
import com.meltarix.portal.android.cocos.model.context.CocosContextBuilder
import com.meltarix.portal.android.lib.commands.CompletableCommand
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessagesManager
import com.meltarix.portal.android.onlinestorage.config.AutobackupConfig
import com.meltarix.portal.android.onlinestorage.config.CrashTrackingConfig
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig
import com.meltarix.portal.android.onlinestorage.config.MonitoringConfig
import com.meltarix.portal.android.onlinestorage.config.RegistrationConfig
import com.meltarix.portal.android.onlinestorage.config.TrafficControlConfig
import com.meltarix.portal.android.onlinestorage.config.UpsellingConfig
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.PackageInformation
import okhttp3.OkHttpClient
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

/**
 * Downloads the cloud storage's remote settings (the bundle "cloud", "cloud_draft" while the
 * developer tools ask for the draft) and writes each block the answer holds into its settings;
 * a block the answer lacks leaves its settings as they are.
 */
@Suppress("LongParameterList", "UnusedPrivateMember")
class ApplyAppSettingsCommandProvider(
    private val context: Context,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val packageInformation: PackageInformation,
    private val crashTrackingConfig: CrashTrackingConfig,
    private val autoBackupAdvertising: AutoBackupAdvertising,
    private val monitoringConfig: MonitoringConfig,
    private val registrationConfig: RegistrationConfig,
    private val autobackupConfig: AutobackupConfig,
    private val upsellingConfig: UpsellingConfig,
    private val trafficControlConfig: TrafficControlConfig,
    private val experimentalFeaturesConfig: ExperimentalFeaturesConfig,
    private val attentionMessagesManager: AttentionMessagesManager,
    private val developerPreferences: DeveloperPreferences,
    private val okHttpClient: OkHttpClient
) {

    /**
     * A getter, not a stored value: every read wraps a fresh request, and the configuration and
     * the draft flag are read only when the command runs.
     */
    val applyAppSettingsCommand: CompletableCommand
        get() = CompletableCommand {
            // The document reader lambda returns its input unchanged, so the callback receives the
            // whole JSON answer.
            CocosRequestExecutor(configuration(), okHttpClient, CocosRequestExecutor.DocumentReader { it })
                .executeCocosRequest(object : CocosCallback<JSONObject> {
                    override fun onSuccess(result: JSONObject) = apply(result)

                    // Only logged; no settings are written when the request fails.
                    override fun onError(exception: CocosException) {
                        Timber.e(exception, "Cloud settings request failed")
                    }
                })
        }

    private fun configuration(): CocosConfiguration {
        // Read once per configuration, so the context, the X-UI-App header and the user agent all
        // carry the same version name.
        val version = packageInformation.versionName
        return object : CocosConfiguration {
            override fun getCocosContext(): CocosContext {
                val builder = CocosContextBuilder()
                builder.setAppName("cloud")
                // The same developer flag also chooses the bundle id below, so draft requests are
                // both marked debug and sent to the draft bundle.
                builder.setDebug(developerPreferences.cocosDraft)
                // Only the language code of the default locale is sent, without a region.
                builder.setLanguage(Locale.getDefault().language)
                builder.setOsVersion(Build.VERSION.SDK_INT)
                builder.setVersionName(version)
                return builder.build()
            }

            override fun getCocosEndpointUrl(): String = context.getString(R.string.cloud_cocos_config_url)

            override fun getCocosBundleId(): String = if (developerPreferences.cocosDraft) "cloud_draft" else "cloud"

            override fun getXUiAppHeader(): String = "cloud/$version"

            /**
             * Uses the user-visible release string, while the context carries the numeric SDK
             * level.
             */
            override fun getDefaultUserAgent(): String = "cloud/$version (Android ${Build.VERSION.RELEASE})"
        }
    }

    /**
     * Blocks are applied in this order. optJSONObject gives null for a block that is missing or is
     * not an object, and that block is skipped. getInt and getBoolean throw when a key holds a
     * value they cannot convert, and blocks already written by then stay written.
     */
    private fun apply(settings: JSONObject) {
        settings.optJSONObject("registration")?.let {
            if (it.has("url")) registrationConfig.setRegistrationUrl(it.getString("url"))
        }
        settings.optJSONObject("trafficControl")?.let {
            // The two maxima are separate keys: an answer with only maxSoftBackoffSeconds leaves
            // the hard maximum as it is stored.
            if (it.has("maxHardBackoffSeconds")) trafficControlConfig.maximumHardBackoffTime = it.getInt("maxHardBackoffSeconds")
            if (it.has("maxSoftBackoffSeconds")) trafficControlConfig.maximumSoftBackoffTime = it.getInt("maxSoftBackoffSeconds")
        }
        settings.optJSONObject("upselling")?.let {
            // getInt also converts a numeric string, so a value of "25" is stored as 25.
            if (it.has("percentage")) upsellingConfig.upsellingPercentage = it.getInt("percentage")
            if (it.has("percentageIncrement")) upsellingConfig.upsellingPercentageIncrement = it.getInt("percentageIncrement")
        }
        settings.optJSONObject("autobackup")?.let {
            // These setters write only the stored values; a developer kill flag still forces the
            // switch on when it is read.
            if (it.has("hardKillSwitch")) autobackupConfig.hardKillSwitch = it.getBoolean("hardKillSwitch")
            if (it.has("softKillSwitch")) autobackupConfig.softKillSwitch = it.getBoolean("softKillSwitch")
        }
        settings.optJSONObject("experimentalFeatures")?.let {
            if (it.has("timeline")) experimentalFeaturesConfig.setExperimentalTimelineEnabled(it.getBoolean("timeline"))
        }
    }
}
