package com.meltarix.portal.fingerprint

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import de.web.mobile.android.mail.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

class BiometricAuthenticator(activity: FragmentActivity) : BiometricPrompt.AuthenticationCallback() {

    /**
     * BiometricPrompt runs its callbacks on this executor, so the callback methods are invoked on
     * this single background thread, not the main thread.
     */
    private val executor: ExecutorService = sharedExecutor
    private val biometricPrompt = BiometricPrompt(activity, executor, this)
    private val biometricManager: BiometricManager = BiometricManager.from(activity)
    private val context: Context = activity.applicationContext
    private var callback: BiometricAuthenticatorCallback? = null

    /**
     * starts the biometric prompt and returns the asynchronous result of the user using a callback
     */
    fun startAuthentication(callback: BiometricAuthenticatorCallback) {
        // Only the most recent callback receives results; a second start replaces the first one's
        // listener.
        this.callback = callback
        authenticate()
    }

    /**
     * cancels the biometric prompt
     */
    fun cancelAuthentication() {
        biometricPrompt.cancelAuthentication()
    }

    /**
     * returns true if the device can authenticate the user with a weak or strong biometric
     */
    fun canUseBiometricAuthentication(): Boolean {
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    private fun authenticate() {
        val promptInfo = BiometricPrompt.PromptInfo.Builder().run {
            setTitle(context.getString(R.string.biometric_prompt_title))
            setSubtitle(context.getString(R.string.biometric_prompt_subtitle))
            // The negative button text is required here, because the prompt does not allow a
            // device credential fallback and build() would throw without it.
            setNegativeButtonText(context.getString(R.string.biometric_prompt_negative_button))
            build()
        }
        biometricPrompt.authenticate(promptInfo)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Timber.w("onAuthenticationError %s, %s", errorCode, errString)
        // User cancellation and the negative button are reported as a cancel, everything else as an error.
        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            callback?.biometricPromptCanceled()
        } else {
            callback?.biometricPromptError(errString.toString())
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        Timber.w("onAuthenticationSucceeded")
        // Callback for success.
        callback?.authenticationSucceeded()
    }

    /**
     * Nothing is forwarded to the callback, so the prompt stays open and the user can try again.
     */
    override fun onAuthenticationFailed() {
        Timber.w("onAuthenticationFailed")
        // Called when a biometric is valid but not recognized.
    }

    private companion object {
        private val sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
