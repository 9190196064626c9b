/*
 * Builds the CoCoS request context from device, locale and app install data and from every
 * configured mail account, and serves as the base for CocosConfigConfiguration. The
 * preFilledBuilder getter fills a new builder on each access. It calls the bucket provider, the
 * version code provider and the package info, and for each account the account provider client and
 * the default-account preference. Private helpers translate brand strings and indices into the
 * context enums and collect account settings.
 */
package com.meltarix.portal.cocosconfig

import android.content.pm.PackageInfo
import android.os.Build
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.cocos.model.context.AccountBuilder
import com.meltarix.portal.android.cocos.model.context.CocosContextBuilder
import com.meltarix.portal.android.cocos.model.context.types.AccountBrand
import com.meltarix.portal.android.cocos.model.context.types.AppBrand
import com.meltarix.portal.android.lib.brand.BrandHelper
import com.meltarix.portal.database.providers.clients.AccountProviderClient
import com.meltarix.portal.helper.VersionCodeProvider
import java.util.Locale
import java.util.MissingResourceException

open class MailCocosConfigProvider(
    private val deviceClass: String,
    private val isPayCustomer: Boolean,
    private val hasActiveAdFreeSubscription: Boolean,
    private val accounts: Array<Account>,
    private val packageInfo: PackageInfo?,
    private val versionCodeProvider: VersionCodeProvider,
    private val accountProviderClient: AccountProviderClient,
    private val preferences: Preferences,
    private val cocosBucketProvider: CocosBucketProvider
) {

    /**
     * Returned unbuilt so callers can add more before build(). Reading the bucket here creates and
     * stores it on first use.
     */
    val preFilledBuilder: CocosContextBuilder
        get() {
            val builder = CocosContextBuilder()
            builder.setAppName("mail")
            builder.setDebug(false)
            builder.setDeviceType(deviceClass)
            // UNKNOWN stays as the app brand unless package info is present and its package name
            // is resolved below.
            builder.setAppBrand(AppBrand.UNKNOWN)
            val languageCode = Locale.getDefault().language
            builder.setLanguage(languageCode)
            // Country is the three-letter ISO 3166 code of the default locale, or empty when none
            // is known.
            builder.setCountry(iSO3166Alpha3CountryCode)
            builder.setManufacturer(Build.MANUFACTURER)
            builder.setModel(Build.MODEL)
            builder.setOsVersion(Build.VERSION.SDK_INT)
            builder.setVersionName("7.0.4")
            builder.setVersionCode(versionCodeProvider.provideVersionCode())
            builder.putGeneralProperty("bucket", cocosBucketProvider.bucket)
            builder.putAppProperty("activeAdFreeSubscription", hasActiveAdFreeSubscription)
            packageInfo?.let {
                // Both values are milliseconds from the package's install time and last update
                // time to now.
                builder.setElapsedTimeSinceInstall(System.currentTimeMillis() - it.firstInstallTime)
                builder.setElapsedTimeSinceUpdate(System.currentTimeMillis() - it.lastUpdateTime)
                builder.setAppBrand(getAppBrand(BrandHelper.detectBrand(packageInfo.packageName)))
            }

            // Adds one account entry per account, in array order. An empty array leaves the
            // context without accounts.
            for (currentAccount in accounts) {
                val accountBuilder = AccountBuilder()
                accountBuilder.setBrand(getAccountBrand(currentAccount))
                accountBuilder.setHashedAccountId(currentAccount.hashedAccountId)
                // The same paid-customer flag is applied to every account.
                accountBuilder.setIsPaymail(isPayCustomer)
                accountBuilder.putProperty(PROPERTY_NAME_SETTINGS, getSettings(currentAccount))
                accountBuilder.putProperty("orderCategoryEnabled", currentAccount.isOrdersCategoryActive)
                accountBuilder.putProperty("newsletterCategoryEnabled", currentAccount.isSmartInboxNewsletterActive)
                accountBuilder.putProperty("energyCategoryEnabled", currentAccount.isSmartInboxEnergyActive)
                accountBuilder.putProperty("tntEnabled", currentAccount.isTrackAndTraceActive)
                accountBuilder.putProperty(PROPERTY_NAME_COUNTRY, currentAccount.countryCodeIso)
                val quota = currentAccount.mailaccountQuota
                // Sends the quota's already formatted fill percentage.
                accountBuilder.putProperty(PROPERTY_NAME_MAIL_STORAGE, quota.mailStorageFullPercentageFormatted)
                // The postAviseUserState property is added only when non-null, as its enum
                // constant name.
                if (currentAccount.postAviseUserState != null) {
                    accountBuilder.putProperty(PROPERTY_NAME_POST_AVISE_USER_STATUS, currentAccount.postAviseUserState!!.name)
                }
                accountBuilder.putProperty("conversationCategoryEnabled", currentAccount.isConversationCategoryActive)
                accountBuilder.putProperty("socialMediaCategoryEnabled", currentAccount.isSocialMediaCategoryActive)

                accountBuilder.putProperty("testgroups", currentAccount.testgroupString)

                builder.addAccount(accountBuilder.build())
            }
            return builder
        }

    /**
     * MissingResourceException means the locale has no three-letter country code, so an empty
     * string is returned instead of failing the whole context.
     */
    private val iSO3166Alpha3CountryCode: String
        get() {
            var iso3Country: String
            try {
                iso3Country = Locale.getDefault().isO3Country
            } catch (e: MissingResourceException) {
                iso3Country = ""
            }

            return iso3Country
        }

    private fun getAccountBrand(currentAccount: Account): AccountBrand {
        // Uses an exact, case-sensitive match on the brand string, and anything else maps to
        // UNKNOWN.
        return when (currentAccount.euebrand) {
            "gmxde" -> AccountBrand.GMXNET
            "gmxcom" -> AccountBrand.GMXCOM
            "eue" -> AccountBrand.EUE
            "webde" -> AccountBrand.WEBDE
            "mailcom" -> AccountBrand.MAILCOM
            else -> AccountBrand.UNKNOWN
        }
    }

    // Maps the brand index returned by BrandHelper.detectBrand
    private fun getAppBrand(brand: Int): AppBrand =
        when (brand) {
            // Any index other than 0 to 3 maps to UNKNOWN.
            0 -> AppBrand.GMX
            1 -> AppBrand.WEBDE
            2 -> AppBrand.MAILCOM
            3 -> AppBrand.EUE
            else -> AppBrand.UNKNOWN
        }

    /**
     * Collects the notification, push, default-account and PGP flags. Preferences must hold a
     * default account, because otherwise the !! throws NullPointerException and the whole context
     * build fails.
     */
    private fun getSettings(mailAccount: Account): MailAccountSettings {
        val deviceSettings = mailAccount.notificationSetting
        return MailAccountSettings(
            deviceSettings.isMailNotificationEnabled,
            mailAccount.isUsingPush,
            mailAccount.id == preferences.defaultAccount!!.id,
            accountProviderClient.isAccountPGPEnabled(mailAccount.id)
        )
    }

    /**
     * Property keys that appear in each account entry of the context.
     */
    companion object {
        private const val PROPERTY_NAME_SETTINGS = "settings"
        private const val PROPERTY_NAME_COUNTRY = "country"
        private const val PROPERTY_NAME_MAIL_STORAGE = "mailStorageInPercent"
        private const val PROPERTY_NAME_POST_AVISE_USER_STATUS = "postAviseUserStatus"
    }
}
