package com.meltarix.portal.fingerprint

/**
 * The result of BiometricAuthenticator's prompt; called on the authenticator's background thread.
 */
interface BiometricAuthenticatorCallback {

    fun authenticationSucceeded()

    fun biometricPromptCanceled()

    fun biometricPromptError(error: String)
}
