package com.meltarix.portal.android.mail.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardHostCallback
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardStep

/**
 * What the login module needs from the app: adding an account, the screens to go on to and the
 * steps after a sign-in.
 */
interface LoginModuleAdapter {

    fun isScreenshotEnabled(): Boolean

    suspend fun downloadCocosConfigs()

    fun isGermanUser(): Boolean

    fun useReachTracking(): Boolean

    /**
     * Signs the account in with its password and sets it up; returns the new account's uuid.
     */
    suspend fun createAutomaticAccountSetup(username: String, password: String): String

    /**
     * Sets up the account whose authorization code grant redirected to the uri; returns its uuid.
     */
    suspend fun startAuthCodeGrantFlow(uri: Uri?): String

    fun startAuthorizationCodeGrant(email: String?, currentAccountBrand: String?)

    fun mapAccountSetupException(exception: Exception): Exception

    fun startLoginRedirect(email: String, brand: String, activity: Activity)

    fun getRegistrationUri(): String

    fun getLoginWizardSteps(accountUuid: String, loginWizardHostCallback: LoginWizardHostCallback): List<LoginWizardStep>

    fun accountListSize(): Int

    fun getHostActivityIntent(accountUuid: String): Intent

    fun isAddAccount(): Boolean

    fun accountBrand(accountUuid: String): AccountBrand

    suspend fun synchronizeContacts(accountUuid: String)

    suspend fun synchronizeCalendar(accountUuid: String)

    suspend fun subscribeForNewsPush(accountUuid: String)

    fun getApplicationId(): String
}
