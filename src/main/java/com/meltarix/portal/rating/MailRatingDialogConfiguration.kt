/*
 * Supplies the remote configuration library with its endpoint, user agent, header value, bundle id
 * and a JSON context that the fetched rating-dialog configuration is matched against. Most values
 * come straight from constructor arguments. The exceptions are the bundle id, which is the app's
 * package name, and the version code and bucket, which are read from their providers each time the
 * context is built. accountProviderClient, preferences and appStats are accepted, but nothing here
 * reads them.
 */
package com.meltarix.portal.rating

import android.content.Context
import android.content.pm.PackageInfo
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.cocos.CocosConfiguration
import com.meltarix.portal.android.cocos.model.context.CocosContext
import com.meltarix.portal.cocosconfig.CocosBucketProvider
import com.meltarix.portal.database.providers.clients.AccountProviderClient
import com.meltarix.portal.helper.VersionCodeProvider
import com.meltarix.portal.stats.AppStats
import org.json.JSONObject

/**
 * The mail app's context for the rating dialog's remote configuration: the device class, the app's
 * version, its bucket, whether the user pays (paid mail or ad-free) and how many accounts it has.
 */
class MailRatingDialogConfiguration(
    private val context: Context,
    private val userAgent: String,
    private val xUiAppHeader: String,
    private val cocosUrl: String,
    private val deviceClass: String,
    private val isPay: Boolean,
    private val hasAdFree: Boolean,
    private val accounts: Array<Account>,
    private val packageInfo: PackageInfo?,
    private val versionCodeProvider: VersionCodeProvider,
    accountProviderClient: AccountProviderClient,
    preferences: Preferences,
    appStats: AppStats,
    private val cocosBucketProvider: CocosBucketProvider
) : CocosConfiguration {

    /**
     * The context is built afresh on each call. bundleId goes through getCocosBundleId, so it is
     * the package name. When packageInfo is null, put with a null versionName removes that key.
     * The bucket is sent as a double. accounts is the size of the array given at construction, for
     * example 2 for two accounts, and it does not follow accounts added later.
     */
    override fun getCocosContext(): CocosContext = CocosContext(JSONObject()
        .put("bundleId", cocosBundleId)
        .put("deviceType", deviceClass)
        .put("versionName", packageInfo?.versionName)
        .put("versionCode", versionCodeProvider.provideVersionCode())
        .put("bucket", cocosBucketProvider.bucket.toDouble())
        .put("isPay", isPay)
        .put("hasAdFree", hasAdFree)
        .put("accounts", accounts.size))

    override fun getCocosEndpointUrl() = cocosUrl

    override fun getCocosBundleId(): String = context.packageName

    override fun getXUiAppHeader() = xUiAppHeader

    override fun getDefaultUserAgent() = userAgent
}
