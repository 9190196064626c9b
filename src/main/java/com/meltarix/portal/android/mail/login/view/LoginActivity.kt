/*
 * Signs in an account from the typed e-mail and password, or takes one already signed in from the
 * intent, and then leads it through the follow-up screens. signIn passes the credentials to the
 * adapter. On success, askChoices swaps the form for the checkboxes, and its continue button runs
 * the chosen syncs one after another before building the iterator of wizard steps. Each step's
 * fragment calls onStepDone, which shows the next step until none are left, then opens the host
 * activity for the account and closes this one. Failures are mapped by the adapter and either
 * shown as text or passed to the login redirect.
 */
package com.meltarix.portal.android.mail.login.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardHostCallback
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardStep
import com.meltarix.portal.android.mail.login.LoginModuleAdapter
import com.meltarix.portal.injection.ComponentProvider
import de.web.mobile.android.mail.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The login screen that HostActivity leads to while no account is signed in: the e-mail address
 * and the password of the account to add. A sign-in that succeeds asks the choices the adapter
 * offers, shows the modules' wizard steps and opens the account's mail tab; one that fails shows
 * why, and one the sign-in service wants done with the authorization code grant goes on in the
 * browser.
 */
class LoginActivity : AppCompatActivity(), LoginWizardHostCallback {

    /**
     * Looked up lazily, so the application component is first asked for the adapter when onCreate
     * uses it.
     */
    private val loginModuleAdapter: LoginModuleAdapter by lazy {
        ComponentProvider.getApplicationComponent().loginModuleAdapter
    }

    /**
     * Set by askChoices before any wizard step exists; showNextStep relies on it being set once
     * the steps run out.
     */
    private var signedInUuid: String? = null
    /**
     * Null until continue is pressed; showNextStep does nothing while it is null.
     */
    private var wizardSteps: Iterator<LoginWizardStep>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the password screen out of screenshots and the recent-apps preview
        // unless the adapter allows them.
        if (!loginModuleAdapter.isScreenshotEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(R.layout.activity_login)
        val email = ActivityCompat.requireViewById<EditText>(this, R.id.loginEmail)
        val password = ActivityCompat.requireViewById<EditText>(this, R.id.loginPassword)
        val button = ActivityCompat.requireViewById<Button>(this, R.id.loginButton)
        // valueOf throws IllegalArgumentException for a name that is not an ErrorType.
        intent.getStringExtra(EXTRA_ERROR_TYPE)?.let {
            showError(AccountSetupException.ErrorType.valueOf(it))
        }
        button.setOnClickListener {
            // Stays disabled while the sign-in runs, so a second tap cannot start a second setup;
            // both failure paths enable it again, while success leaves the form hidden.
            button.isEnabled = false
            ActivityCompat.requireViewById<TextView>(this, R.id.loginError).visibility = View.GONE
            // The e-mail is trimmed; the password is passed exactly as typed.
            signIn(email.text.toString().trim(), password.text.toString(), button)
        }
        ActivityCompat.requireViewById<Button>(this, R.id.loginRegister).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(loginModuleAdapter.getRegistrationUri())))
        }
        // An account uuid in the intent skips the form and goes straight to the choices.
        intent.getStringExtra(EXTRA_ACCOUNT_UUID)?.let { askChoices(it) }
        // Started without waiting, so the form is usable while the configs download; the job is
        // cancelled with the activity's lifecycle.
        lifecycleScope.launch { loginModuleAdapter.downloadCocosConfigs() }
    }

    private fun signIn(email: String, password: String, button: Button) {
        lifecycleScope.launch {
            try {
                val accountUuid = loginModuleAdapter.createAutomaticAccountSetup(email, password)
                askChoices(accountUuid)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val mapped = loginModuleAdapter.mapAccountSetupException(e)
                if (mapped is AccountSetupException &&
                    mapped.errorType == AccountSetupException.ErrorType.TYPE_USE_AUTHORIZATION_CODE_GRANT) {
                    // A null brand reaches the redirect as an empty string.
                    loginModuleAdapter.startLoginRedirect(email, mapped.brand.orEmpty(), this@LoginActivity)
                    button.isEnabled = true
                    return@launch
                }
                // Any mapped exception that is not an AccountSetupException shows the generic
                // error text.
                showError((mapped as? AccountSetupException)?.errorType
                    ?: AccountSetupException.ErrorType.TYPE_GENERIC_ERROR)
                button.isEnabled = true
            }
        }
    }

    /**
     * Asks the choices for the signed-in account; each one accepted is done before the wizard steps.
     */
    private fun askChoices(accountUuid: String) {
        signedInUuid = accountUuid
        ActivityCompat.requireViewById<View>(this, R.id.loginForm).visibility = View.GONE
        val choices = ActivityCompat.requireViewById<View>(this, R.id.loginChoices)
        choices.visibility = View.VISIBLE
        // The listener captures this accountUuid; calling askChoices again replaces the listener.
        ActivityCompat.requireViewById<Button>(this, R.id.loginContinue).setOnClickListener { button ->
            button.isEnabled = false
            lifecycleScope.launch {
                // The three choices run in order, each suspending until done, before the wizard
                // steps are fetched.
                if (isChecked(R.id.loginSyncContacts)) loginModuleAdapter.synchronizeContacts(accountUuid)
                if (isChecked(R.id.loginSyncCalendar)) loginModuleAdapter.synchronizeCalendar(accountUuid)
                if (isChecked(R.id.loginNewsPush)) loginModuleAdapter.subscribeForNewsPush(accountUuid)
                choices.visibility = View.GONE
                // Built only once, so onStepDone moves forward through the steps and never shows
                // one again.
                wizardSteps = loginModuleAdapter.getLoginWizardSteps(accountUuid, this@LoginActivity).iterator()
                showNextStep()
            }
        }
    }

    private fun isChecked(id: Int) = ActivityCompat.requireViewById<CheckBox>(this, id).isChecked

    private fun showNextStep() {
        val steps = wizardSteps ?: return
        if (steps.hasNext()) {
            // Each step replaces the previous fragment in the same container.
            supportFragmentManager.beginTransaction().replace(R.id.loginWizardStep, steps.next().fragment).commit()
        } else {
            // When there are no steps, or after the last one, the host activity opens for the
            // signed-in account and the login screen finishes.
            startActivity(loginModuleAdapter.getHostActivityIntent(signedInUuid!!))
            finish()
        }
    }

    override fun onStepDone() = showNextStep()

    private fun showError(errorType: AccountSetupException.ErrorType) {
        ActivityCompat.requireViewById<TextView>(this@LoginActivity, R.id.loginError).apply {
            setText(errorText(errorType))
            visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The name of the AccountSetupException.ErrorType to show when the screen opens.
         */
        const val EXTRA_ERROR_TYPE = "login_error_type"

        /**
         * The uuid of an account signed in elsewhere (the authorization code grant): the screen
         * opens with the choices for it.
         */
        const val EXTRA_ACCOUNT_UUID = "login_account_uuid"

        @StringRes
        fun errorText(errorType: AccountSetupException.ErrorType): Int = when (errorType) {
            AccountSetupException.ErrorType.TYPE_WRONG_CREDENTIALS -> R.string.login_error_wrong_credentials
            AccountSetupException.ErrorType.TYPE_NETWORK_ERROR,
            AccountSetupException.ErrorType.TYPE_SSL_HANDSHAKE_ERROR,
            AccountSetupException.ErrorType.TYPE_SSL_DATE_ERROR -> R.string.login_error_network
            AccountSetupException.ErrorType.TYPE_AUTOMATIC_SETUP_UNSUPPORTED ->
                R.string.login_error_automatic_setup_unsupported
            AccountSetupException.ErrorType.TYPE_USER_LOCKED -> R.string.login_error_user_locked
            AccountSetupException.ErrorType.TYPE_ACCOUNT_ALREADY_EXISTS -> R.string.login_error_account_already_exists
            AccountSetupException.ErrorType.TYPE_ACCOUNT_MISSMATCH -> R.string.login_error_account_mismatch
            else -> R.string.login_error_generic
        }
    }
}
