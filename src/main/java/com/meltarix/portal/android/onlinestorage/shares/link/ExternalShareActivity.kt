/*
 * Decides how to open an external share link held in the intent data: it filters the stored
 * accounts against the share's owner id and the app brand, then shows one of three outcomes. The
 * filtering in filterAccountsForValidity runs on an IO thread. The result returns to
 * showScreenBasedOnShareUrlAndAccounts on the main thread. That method either opens
 * ExternalShareFragment (directly, or after AccountPickerFragment calls back), opens the URL in a
 * browser, or shows OpenShareInBrowserFragment. The STARTED_IN_APP extra, set only by start,
 * changes which accounts are checked and whether the browser path can be taken.
 */
package com.meltarix.portal.android.onlinestorage.shares.link

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.meltarix.portal.android.lib.brand.BrandHelper
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.restfsrepository.UserInfoRepository
import com.meltarix.portal.android.onlinestorage.shares.ShareUrlConstructor
import com.meltarix.portal.android.onlinestorage.shares.account.AccountPickerFragment
import com.meltarix.portal.android.onlinestorage.shares.account.AccountPickerFragment.AccountItemModel
import com.meltarix.portal.android.onlinestorage.shares.list.external.OpenShareInBrowserFragment

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ExternalShareActivity : AppCompatActivity(), AccountPickerFragment.Callback {

    @Inject
    lateinit var hostApi: HostApi
    @Inject
    lateinit var accountManager: OnlineStorageAccountManager
    @Inject
    lateinit var shareUrlConstructor: ShareUrlConstructor
    @Inject
    lateinit var userInfoRepository: UserInfoRepository

    /**
     * Holds the filtering subscription so onDestroy can cancel it; stays null when the activity is
     * recreated with a fragment or picker already present.
     */
    private var filterDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before filtering, which reads accountManager and userInfoRepository.
        ComponentProvider.getApplicationComponent().inject(this)
        setContentView(R.layout.cloud_external_share_activity)

        setupToolbar()

        // Only while no fragment or picker is shown yet; after recreation the FragmentManager
        // restores the fragment or picker already shown, so filtering is not repeated.
        if (supportFragmentManager.findFragmentById(R.id.container) == null &&
            supportFragmentManager.findFragmentByTag(AccountPickerFragment::class.java.name) == null) {
            // The filtering result is handled on the main thread, where the fragment transactions
            // run; any error thrown while filtering just closes the activity.
            filterDisposable = Single.fromCallable { filterAccountsForValidity() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { showScreenBasedOnShareUrlAndAccounts(it) },
                    Consumer<Throwable> { finish() }
                )
        }
    }

    override fun onDestroy() {
        // Disposing stops a late result from running fragment transactions on a destroyed
        // activity.
        filterDisposable?.dispose()
        super.onDestroy()
    }

    private fun showScreenBasedOnShareUrlAndAccounts(accountsFilterResult: AccountsFilterResult) {
        // Branches are checked in order, so the account path wins whenever a usable non-owner
        // account exists and no stored account owns the share.
        when {
            //If there are valid accounts and no logged in account could resolve the share
            accountsFilterResult.validAccountModels.isNotEmpty() && !accountsFilterResult.shareOwnerLoggedIn -> {
                // For example, two matching-brand accounts where neither owns the share give a
                // picker, while one such account opens the share fragment at once.
                if (accountsFilterResult.validAccountModels.size == 1) {
                    showExternalShareFragment(accountsFilterResult.validAccountModels.first().accountId)
                } else {
                    AccountPickerFragment.newInstance(accountsFilterResult.validAccountModels)
                        .show(supportFragmentManager, AccountPickerFragment::class.java.name)
                }
            }
            //If no account could resolve the share, the share was opened from app and the selected account's brand
            //is not the app brand, open the share in browser
            !accountsFilterResult.shareOwnerLoggedIn &&
                    shareOpenedFromApp() &&
                    !accountsFilterResult.selectedAccountBrandIsAppBrand -> {
                launchShareInBrowser()
            }
            //Otherwise show the fragment to open the file in browser.
            else -> {
                showOpenShareInBrowserFragment(accountsFilterResult.shareOwnerLoggedIn)
            }
        }
    }

    private fun launchShareInBrowser() {
        //Start browser with share url.
        val shareUrl = shareUrlConstructor.constructShareUrl(intent?.data.toString())
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl))

        // NEW_TASK lets the browser open in its own task, since this activity finishes right
        // after.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            CrashInfo.submitHandledCrash(e, "User has no browser to open external share")
        }
        // Finishes whether or not a browser was found, so the activity never stays open empty
        // behind the browser.
        finish()
    }

    private fun filterAccountsForValidity(): AccountsFilterResult {
        val accountsToVerify = if (shareOpenedFromApp()) {
            // When opened from the app only the selected account is checked, and a selected
            // account is required here; otherwise every stored account is a candidate.
            listOf(accountManager.selectedAccount!!)
        } else {
            accountManager.listOfAccounts
        }

        val appBrand = BrandHelper.detectBrand(packageName)
        // With no selected account this is false, which keeps the browser branch open for shares
        // opened from the app.
        val selectedAccountBrandIsAppBrand = if (accountManager.selectedAccount != null) {
            val brand = accountManager.selectedAccount!!.brand!!
            BrandHelper.isAppBrandMatchingBrand(brand, appBrand)
        } else {
            false
        }
        // The first path segment is the owner id with any "@" removed. For example, data
        // "@owner/hash" gives "owner", and start's "owner/hash" gives the same.
        val shareOsServiceId = intent.data!!.pathSegments.getOrNull(0)?.replace("@", "")
        // Checks every stored account, not only accountsToVerify, so a share opened from the app
        // can still find its owner among the other accounts.
        val accountForShareExists = accountManager.listOfAccounts.any { osServiceIdEquals(it, shareOsServiceId) }

        // For the case when an account, that does not
        // match the share, is not in a compatible brand, we
        // limit the accounts to those, which are in a compatible brand.
        val validAccountModels = accountsToVerify
            .filterNot { osServiceIdEquals(account = it, shareOsServiceId = shareOsServiceId) }
            .filter { BrandHelper.isAppBrandMatchingBrand(it.brand, appBrand) }
            .map { AccountItemModel(it.fullName, it.loginName, it.accountId) }

        return AccountsFilterResult(
            validAccountModels = validAccountModels,
            shareOwnerLoggedIn = accountForShareExists,
            selectedAccountBrandIsAppBrand = selectedAccountBrandIsAppBrand
        )
    }

    /**
     * Only the presence of the extra counts, not its boolean value.
     */
    private fun shareOpenedFromApp() = intent.hasExtra(STARTED_IN_APP)

    private fun showExternalShareFragment(accountId: AccountId) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ExternalShareFragment.newInstance(intent?.data!!, accountId, !shareOpenedFromApp()))
            .commitNow()
    }

    private fun showOpenShareInBrowserFragment(hasShareOwner: Boolean) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, OpenShareInBrowserFragment.newInstance(intent?.data!!, hasShareOwner))
            .commitNow()
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = ""
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.cloud_ic_action_close)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's close icon behaves like the back button.
            super.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by AccountPickerFragment once the user chooses one of the offered accounts.
     */
    override fun onAccountSelected(accountId: AccountId) {
        showExternalShareFragment(accountId)
    }

    /**
     * Dismissing the picker ends the flow, since there is no other screen to fall back to.
     */
    override fun onAccountSelectionCanceled() {
        finish()
    }

    private fun osServiceIdEquals(account: OnlineStorageAccount, shareOsServiceId: String?): Boolean {
        // A missing user-info entry compares null with the share's id, so it matches only when the
        // share id is also null.
        val userInfoAccount = userInfoRepository.getAccount(account.accountId)

        return userInfoAccount?.osServiceId == shareOsServiceId
    }

    /**
     * Carries the filtering outcome from the IO thread to the main-thread screen choice.
     */
    private data class AccountsFilterResult(
        val validAccountModels: List<AccountItemModel>,
        val shareOwnerLoggedIn: Boolean,
        val selectedAccountBrandIsAppBrand: Boolean
    )

    companion object {

        private const val STARTED_IN_APP = "STARTED_IN_APP"

        fun start(context: Context, ownerId: String, shareHash: String) {
            val starter = Intent(context, ExternalShareActivity::class.java).apply {
                // Builds a relative URI whose first path segment is the owner id, matching what
                // filterAccountsForValidity reads back.
                data = Uri.parse("$ownerId/$shareHash")
                putExtra(STARTED_IN_APP, true)
            }
            context.startActivity(starter)
        }
    }
}
