package com.meltarix.portal.android.mail.login.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.mail.login.LoginModuleAdapter
import com.meltarix.portal.injection.ComponentProvider
import de.web.mobile.android.mail.R
import kotlinx.coroutines.launch

/**
 * The login screen that HostActivity leads to while no account is signed in: the e-mail address
 * and the password of the account to add. A sign-in that succeeds opens the account's mail tab;
 * one that fails shows why.
 */
class LoginActivity : AppCompatActivity() {

    private val loginModuleAdapter: LoginModuleAdapter by lazy {
        ComponentProvider.getApplicationComponent().loginModuleAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val email = ActivityCompat.requireViewById<EditText>(this, R.id.loginEmail)
        val password = ActivityCompat.requireViewById<EditText>(this, R.id.loginPassword)
        val button = ActivityCompat.requireViewById<Button>(this, R.id.loginButton)
        intent.getStringExtra(EXTRA_ERROR_TYPE)?.let {
            showError(AccountSetupException.ErrorType.valueOf(it))
        }
        button.setOnClickListener {
            button.isEnabled = false
            ActivityCompat.requireViewById<TextView>(this, R.id.loginError).visibility = View.GONE
            signIn(email.text.toString().trim(), password.text.toString(), button)
        }
    }

    private fun signIn(email: String, password: String, button: Button) {
        lifecycleScope.launch {
            try {
                val accountUuid = loginModuleAdapter.createAutomaticAccountSetup(email, password)
                startActivity(loginModuleAdapter.getHostActivityIntent(accountUuid))
                finish()
            } catch (e: Exception) {
                val mapped = loginModuleAdapter.mapAccountSetupException(e)
                showError((mapped as? AccountSetupException)?.errorType
                    ?: AccountSetupException.ErrorType.TYPE_GENERIC_ERROR)
                button.isEnabled = true
            }
        }
    }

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
