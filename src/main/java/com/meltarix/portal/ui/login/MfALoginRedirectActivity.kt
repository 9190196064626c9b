package com.meltarix.portal.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.mail.login.view.AccountSetupException
import com.meltarix.portal.android.mail.login.view.LoginActivity
import com.meltarix.portal.injection.ComponentProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Both ends of the authorization code grant: started with "email" and "brand" it opens the sign-in
 * page in a browser tab; opened by the sign-in's redirect it sets up the account and goes on to the
 * login screen's choices for it, or back to the login screen with the error.
 */
class MfALoginRedirectActivity : AppCompatActivity() {

    private val loginModuleAdapter by lazy { ComponentProvider.getApplicationComponent().loginModuleAdapter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!loginModuleAdapter.isScreenshotEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val redirect = intent.data
        if (redirect == null) {
            loginModuleAdapter.startAuthorizationCodeGrant(intent.getStringExtra("email"), intent.getStringExtra("brand"))
            finish()
            return
        }
        lifecycleScope.launch {
            try {
                val accountUuid = loginModuleAdapter.startAuthCodeGrantFlow(redirect)
                startActivity(Intent(this@MfALoginRedirectActivity, LoginActivity::class.java)
                    .putExtra(LoginActivity.EXTRA_ACCOUNT_UUID, accountUuid))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val errorType = (loginModuleAdapter.mapAccountSetupException(e) as? AccountSetupException)?.errorType
                    ?: AccountSetupException.ErrorType.TYPE_GENERIC_ERROR
                startActivity(Intent(this@MfALoginRedirectActivity, LoginActivity::class.java)
                    .putExtra(LoginActivity.EXTRA_ERROR_TYPE, errorType.name))
            }
            finish()
        }
    }
}
