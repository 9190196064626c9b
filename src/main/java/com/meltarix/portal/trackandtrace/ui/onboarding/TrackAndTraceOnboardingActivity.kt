/*
 * Hosts the permission page for the orders category and the consent and not-now buttons. The page
 * registers itself through registerBottomScrollListener, and from then on scrolling the ScrollView
 * to its end asks that page to play its video. Consent goes to OnboardingViewModel, whose one-shot
 * result either closes the screen with OK or shows a toast and keeps it open.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel.OnboardingViewModel
import com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel.OnboardingViewModelFactory
import com.meltarix.portal.ui.BaseActivity
import com.meltarix.portal.ui.smartinbox.PermissionData
import com.meltarix.portal.ui.smartinbox.PermissionType
import de.web.mobile.android.mail.R

/**
 * The order tracking's onboarding, shown before the first orders list of an account without it:
 * the permission page, and the consent that turns order tracking on for the account (the result
 * is OK once it is on).
 */
class TrackAndTraceOnboardingActivity : BaseActivity(), OnboardingActivityListener {

    /**
     * Null until the page registers; scrolling before that plays nothing.
     */
    private var page: OnboardingPermissionFragmentInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tnt_onboarding)
        // The extra is required: an intent not built by createIntent makes this throw.
        val accountUuid = intent.getStringExtra(EXTRA_ACCOUNT_UUID)!!
        // On recreation the fragment manager restores the page itself, so it is only added on the
        // first creation; commitNow attaches it before the rest of onCreate runs.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.onboarding_fragment_container, OnboardingPermissionFragment.newInstance(
                    accountUuid, CAMPAIGN, PermissionType.ORDERS_CATEGORY, false))
                .commitNow()
        }
        // The factory is only used when no model exists yet; after a rotation the same model, with
        // its pending consent, comes back.
        val viewModel = ViewModelProvider(this, OnboardingViewModelFactory(accountUuid, CAMPAIGN))
            .get(OnboardingViewModel::class.java)
        // Each result is consumed once, so a redelivered event after recreation yields null and
        // does nothing.
        viewModel.consentResult.observe(this) { event ->
            when (event.getContentIfNotHandled()) {
                true -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // On failure the screen stays open so the user can try the consent again.
                false -> Toast.makeText(this, R.string.onboarding_consent_failed, Toast.LENGTH_LONG).show()
                null -> Unit
            }
        }
        findViewById<ScrollView>(R.id.onboarding_scroll_view).setOnScrollChangeListener { view, _, _, _, _ ->
            if (!view.canScrollVertically(1)) {
                page?.playVideo()
            }
        }
        findViewById<android.view.View>(R.id.onboarding_consent).setOnClickListener {
            viewModel.giveConsent(PermissionType.ORDERS_CATEGORY)
        }
        // Finishing without setResult leaves the default result, RESULT_CANCELED.
        findViewById<android.view.View>(R.id.onboarding_not_now).setOnClickListener { finish() }
    }

    /**
     * The permission data is not used; only the fragment is kept, and a later registration
     * replaces the earlier one.
     */
    override fun registerBottomScrollListener(
        permissionData: PermissionData,
        fragment: OnboardingPermissionFragmentInterface
    ) {
        page = fragment
    }

    companion object {
        private const val EXTRA_ACCOUNT_UUID = "account-uuid"
        /**
         * The same campaign goes to the page and to the view model factory.
         */
        private const val CAMPAIGN = "myorders"

        @JvmStatic
        fun createIntent(context: Context, accountUuid: String): Intent =
            Intent(context, TrackAndTraceOnboardingActivity::class.java).putExtra(EXTRA_ACCOUNT_UUID, accountUuid)
    }
}
