/*
 * Builds ad configuration and targeting data for one account. The constructor first injects its
 * dependencies. It then resolves an account and a MobsiManager, either from the given uid or from
 * the default account when the uid is empty or is the unified-account marker. getAdTargeting reads
 * most per-user fields from that manager, so those fields are null when no account is found.
 */
package com.meltarix.portal.helper

import android.app.Activity
import android.text.TextUtils
import com.meltarix.portal.MailApplication
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.ads.AdConfiguration
import com.meltarix.portal.ads.AdController
import com.meltarix.portal.ads.AdNetworkFactory
import com.meltarix.portal.ads.AdPlacement
import com.meltarix.portal.ads.AdTargeting
import com.meltarix.portal.ads.ApplicationHelper
import com.meltarix.portal.consents.ConsentStatusProvider
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.manager.MobsiManager
import io.reactivex.Observable
import javax.inject.Inject

@Suppress("IncorrectFormatting")
class AdvertisementHelper(accountUid: String?) {

    @Inject
    internal lateinit var accountPreferences: Preferences

    @Inject
    internal lateinit var adNetworkFactory: AdNetworkFactory

    @Inject
    internal lateinit var mailApplication: MailApplication

    @Inject
    internal lateinit var consentStatusProvider: ConsentStatusProvider

    @Inject
    internal lateinit var applicationHelper: ApplicationHelper

    private var mobsiManager: MobsiManager? = null
    private var account: Account? = null

    init {
        // Injection must run first, because the account lookup below reads accountPreferences.
        ComponentProvider.getApplicationComponent().inject(this)

        // A null or empty uid and the unified-account marker both fall through to the default
        // account.
        if (!TextUtils.isEmpty(accountUid) && "com.meltarix.portal.ui.database.MailProvider.unified_account" != accountUid) {
            mobsiManager = MobsiManager(accountUid!!)
            account = accountPreferences.getAccount(accountUid)
        } else {
            val applicationComponent = ComponentProvider.getApplicationComponent()
            val preferences = applicationComponent.preferences
            account = preferences.defaultAccount
            // With no default account, both mobsiManager and account stay null.
            if (account != null) {
                mobsiManager = MobsiManager(account!!.uuid)
            }
        }
    }

    fun createAdConfigurationObservable(activity: Activity, adPlacement: AdPlacement): Observable<AdConfiguration> {
        // fromCallable defers the network lookup until subscription and runs it on whichever
        // scheduler the subscriber chooses.
        return Observable.fromCallable { createAdConfiguration(activity, adPlacement) }
    }

    fun createAdConfiguration(activity: Activity, adPlacement: AdPlacement): AdConfiguration {
        val adConfiguration = AdConfiguration()
        adConfiguration.network = adNetworkFactory.getAdNetwork(activity, adPlacement)
        adConfiguration.probability = adPlacement.probability
        return adConfiguration
    }

    /**
     * JvmOverloads gives Java callers overloads that leave out trailing arguments, which then
     * default to null.
     */
    @JvmOverloads
    fun getAdTargeting(section: String? = null, tagId: String? = null, categoryType: String? = null): AdTargeting {
        return AdTargeting(
            section,
            categoryType,
            AdController.isAdfree(),
            mobsiManager?.hashedAccountId,
            mailApplication.advertisingId,
            tagId,
            mobsiManager?.getTGPOptOut(1) ?: 1,
            BrandDetector.getAditionBrand(account, mobsiManager?.addressCountryIso),
            consentStatusProvider.getAcString(accountId),
            consentStatusProvider.getTcString(accountId),
            mobsiManager?.zipCode,
            mobsiManager?.addressCountryIso,
            mobsiManager?.gender,
            mobsiManager?.birthdate
        )
    }

    /**
     * Falls back to -1 when no account was resolved, and the consent lookups receive that value in
     * this case.
     */
    private val accountId: Long get() = account?.id ?: -1
}
