/*
 * Supplies the CocosConfiguration that the CoCoS client reads. The endpoint URL, bundle id, X-UI
 * app header and default user agent come straight from constructor arguments. The request context
 * is built from the device, app and account data handled by MailCocosConfigProvider, and all other
 * arguments are passed unchanged to that superclass.
 */
package com.meltarix.portal.cocosconfig

import android.content.pm.PackageInfo
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.cocos.CocosConfiguration
import com.meltarix.portal.android.cocos.model.context.CocosContext
import com.meltarix.portal.database.providers.clients.AccountProviderClient
import com.meltarix.portal.helper.VersionCodeProvider

class CocosConfigConfiguration(
    private val defaultUserAgent: String,
    private val xUiAppHeader: String,
    private val endpointUrl: String,
    private val bundleId: String,
    deviceClass: String,
    isPayCustomer: Boolean,
    hasActiveAdFreeSubscription: Boolean = false,
    accounts: Array<Account>,
    packageInfo: PackageInfo?,
    versionCodeProvider: VersionCodeProvider,
    accountProviderClient: AccountProviderClient,
    preferences: Preferences,
    cocosBucketProvider: CocosBucketProvider
) : MailCocosConfigProvider(
    deviceClass, isPayCustomer, hasActiveAdFreeSubscription, accounts, packageInfo, versionCodeProvider,
    accountProviderClient, preferences, cocosBucketProvider
), CocosConfiguration {

    /**
     * Each call builds a new context, because preFilledBuilder makes a fresh builder and re-reads
     * the locale, install times and accounts on every access.
     */
    override fun getCocosContext(): CocosContext = preFilledBuilder.build()

    override fun getCocosEndpointUrl(): String = endpointUrl

    override fun getCocosBundleId(): String = bundleId

    override fun getXUiAppHeader(): String = xUiAppHeader

    override fun getDefaultUserAgent(): String = defaultUserAgent
}
