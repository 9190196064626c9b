/*
 * Connects the mail application's accounts, commands, preferences and configuration to the login
 * module's adapter interface, so the login wizard can set up accounts without knowing those
 * services. An account is created in one of two ways: a username and password command, or an
 * authorization code grant in which a browser tab opens and the returned redirect URI is parsed
 * into a token that creates the account. Both ways return the new account's UUID. Later calls use
 * that UUID to look up the account for its brand, wizard steps, host activity intent, and contact,
 * calendar and news push setup. Wizard steps are cached for one account UUID until the host
 * activity intent is requested.
 */
package com.meltarix.portal.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract

import androidx.browser.customtabs.CustomTabsIntent

import com.meltarix.portal.MailApplication
import com.meltarix.portal.account.Account
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.commands.CommandException
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardHostCallback
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardStep
import com.meltarix.portal.android.mail.login.AccountBrand
import com.meltarix.portal.android.mail.login.LoginModuleAdapter
import com.meltarix.portal.android.mail.login.view.AccountSetupException
import com.meltarix.portal.android.mail.mailutils.resolveColorAttribute
import com.meltarix.portal.authorities.EnableAuthorityAsyncTask
import com.meltarix.portal.cocosconfig.ConfigUpdater
import com.meltarix.portal.commands.CocosCommandProvider
import com.meltarix.portal.commands.login.AccountSetupCommand
import com.meltarix.portal.commands.login.AccountSetupWithAuthCodeCommand
import com.meltarix.portal.commands.login.AutomaticAccountSetupException
import com.meltarix.portal.commands.login.InitializeContactSyncCommand
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantException
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantHandler
import com.meltarix.portal.commands.mail.CommandFactory
import com.meltarix.portal.coroutine.IdleDispatchers
import com.meltarix.portal.helper.FolderHelper
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager
import com.meltarix.portal.magazine.push.RegisterNewsPushCommand
import com.meltarix.portal.magazine.push.SubscriptionType
import com.meltarix.portal.manager.ConfigHandler
import com.meltarix.portal.ui.HostActivity

import de.web.mobile.android.mail.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This is a theme attribute, not a color value; it is resolved against the context each time a
 * custom tab is built.
 */
private const val CUSTOM_TAB_TOOLBAR_COLOR = R.attr.colorToolbar

class MailLoginAdapter(
    private val context: Context,
    private val cocosCommandProvider: CocosCommandProvider,
    private val preferences: Preferences,
    private val commandFactory: CommandFactory,
    private val authorizationCodeGrantHandler: AuthorizationCodeGrantHandler,
    private val configUpdater: ConfigUpdater,
    private val configHandler: ConfigHandler
) : LoginModuleAdapter {

    /**
     * Wizard steps cached by account UUID. getLoginWizardSteps clears the map before storing, so
     * it holds at most one entry, and getHostActivityIntent empties it. It is a plain HashMap with
     * no locking.
     */
    private val wizardStepMap: HashMap<String, List<LoginWizardStep>> = hashMapOf()

    override fun isScreenshotEnabled(): Boolean = MailApplication.isScreenshotsEnabled()

    /**
     * Both config commands run in order on the IO dispatcher, and the forced config update starts
     * only after both finish. An exception from either command skips the update.
     */
    override suspend fun downloadCocosConfigs() {
        withContext(Dispatchers.IO) {
            cocosCommandProvider.onboardingUIConfigCommand.doCommand()
            cocosCommandProvider.faqConfigCommand.doCommand()
        }
        configUpdater.updateConfigAndForceUpdate(true)
    }

    /**
     * True when any stored account passes either brand check. A null account list gives false
     * through the elvis fallback.
     */
    override fun isGermanUser(): Boolean {
        return preferences.getAccounts()?.any {
            it.isGMXNet() || it.isWEBDE()
        } ?: false
    }

    /**
     * The cast throws ClassCastException unless the adapter was built with the application object
     * as its context.
     */
    override fun useReachTracking(): Boolean = (context as MailApplication).useReachTracking()

    /**
     * The clean-up command runs only if the setup command returned without throwing. The result is
     * the UUID of the created account.
     */
    override suspend fun createAutomaticAccountSetup(username: String, password: String): String {
        return withContext(IdleDispatchers.IO) {
            val account = AccountSetupCommand(username, password).doCommand()
            commandFactory.cleanAutomaticAccountSetupCommand()
            account.uuid
        }
    }

    /**
     * Finishes the grant after the browser redirects back. A null URI or one with another scheme
     * throws IllegalArgumentException. The handler parses the URI against the same redirect URI
     * that startAuthorizationCodeGrant sent, and the resulting token creates the account whose
     * UUID is returned. Unlike automatic setup, this method does not switch dispatcher itself.
     */
    @Throws(CommandException::class, AuthorizationCodeGrantException::class)
    override suspend fun startAuthCodeGrantFlow(uri: Uri?): String {
        if (uri == null || uri.scheme != "de.web.androidmail.redirect") {
            throw IllegalArgumentException("Uri is null or url scheme is not right")
        }
        val authorizationCodeGrantToken = authorizationCodeGrantHandler.parseRedirect(uri, "de.web.androidmail.redirect://authorization_code_grant")
        val account = AccountSetupWithAuthCodeCommand(authorizationCodeGrantToken).doCommand()
        return account.uuid
    }

    /**
     * Does nothing when either the email or the brand is null. Otherwise the handler builds the
     * authorization URI, which opens in a custom tab with the themed toolbar color.
     */
    override fun startAuthorizationCodeGrant(email: String?, currentAccountBrand: String?) {
        if (email != null && currentAccountBrand != null) {
            val intent = authorizationCodeGrantHandler.startAuthorizationCodeGrant(
                email,
                "de.web.androidmail.redirect://authorization_code_grant",
                currentAccountBrand
            )
            val customTabsIntent = CustomTabsIntent.Builder()
                .apply { setToolbarColor(resolveColorAttribute(context, CUSTOM_TAB_TOOLBAR_COLOR)) }
                .build()
            // NEW_TASK is needed because the tab is launched from the adapter's context rather
            // than from an activity.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTabsIntent.launchUrl(context, intent)
        }
    }

    // Maps the numeric error type of the automatic setup to the login module's error type
    override fun mapAccountSetupException(exception: Exception): Exception {
        // Error type 8 also carries the exception's brand, so the grant flow can be started for
        // that brand. A value such as 11 or -1 falls to the generic error. An exception of any
        // other class becomes a plain Exception with the message "unknown", and the original is
        // not kept.
        return if (exception is AutomaticAccountSetupException) {
            when (exception.errorType) {
                0 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_WRONG_CREDENTIALS
                )
                1 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_NETWORK_ERROR
                )
                2 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_AUTOMATIC_SETUP_UNSUPPORTED
                )
                3 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_GENERIC_ERROR
                )
                4 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_USER_LOCKED
                )
                5 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_ACCOUNT_ALREADY_EXISTS
                )
                6 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_SSL_HANDSHAKE_ERROR
                )
                7 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_SSL_DATE_ERROR
                )
                8 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_USE_AUTHORIZATION_CODE_GRANT,
                    exception.eueBrand
                )
                9 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_ACCOUNT_MISSMATCH
                )
                10 -> AccountSetupException(
                    AccountSetupException.ErrorType.TYPE_IP_BLOCKED
                )
                else -> AccountSetupException(AccountSetupException.ErrorType.TYPE_GENERIC_ERROR)
            }
        } else {
            Exception("unknown")
        }
    }

    override fun startLoginRedirect(email: String, brand: String, activity: Activity) {
        // NO_HISTORY keeps the redirect activity out of the back stack once the user leaves it.
        // CLEAR_TOP finishes any activities above an existing instance in the task.
        val intent = Intent(context, MfALoginRedirectActivity::class.java).apply {
            putExtra("email", email)
            putExtra("brand", brand)
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity.startActivity(intent)
    }

    override fun getRegistrationUri(): String {
        return configHandler.getRegistrationUrl(context)
    }

    /**
     * Asking again for the same UUID returns the cached list, so modules are queried once per
     * account until the cache is cleared. On a miss, each enabled module contributes its steps for
     * the account in module order. An unknown UUID yields an empty list, which is cached as well.
     */
    override fun getLoginWizardSteps(accountUuid: String, loginWizardHostCallback: LoginWizardHostCallback): List<LoginWizardStep> {
        return if (wizardStepMap.containsKey(accountUuid)) {
            wizardStepMap.getValue(accountUuid)
        } else {
            val applicationComponent = ComponentProvider.getApplicationComponent()
            val mailApplication = applicationComponent.mailApplication
            val moduleManager = mailApplication.modulesManager
            val moduleList = moduleManager.orderedEnabledModules
            val wizardStepList = ArrayList<LoginWizardStep>()
            val account = preferences.getAccount(accountUuid)
            if (account != null) {
                moduleList.forEach {
                    val moduleWizardSteps = it.getLoginWizardSteps(account, loginWizardHostCallback)
                    wizardStepList.addAll(moduleWizardSteps)
                }
            }
            // Clearing before the insert drops any steps cached for a different account.
            wizardStepMap.clear()
            wizardStepMap[accountUuid] = wizardStepList
            wizardStepList
        }
    }

    override fun accountListSize(): Int = preferences.getAccounts().size

    /**
     * Clears the step cache so a later wizard run rebuilds its steps. The intent replaces the
     * current task and opens the account's default folder. getAccount throws
     * IllegalArgumentException for an unknown UUID.
     */
    override fun getHostActivityIntent(accountUuid: String): Intent {
        wizardStepMap.clear()
        return Intent(context, HostActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            action = "open_mail_account"
            putExtra("FROM_NOTIFICATION", false)
            val accountId = getAccount(accountUuid).id
            putExtra("MailListFragment.AccountId", accountId)
            putExtra("MailListFragment.FolderId", FolderHelper.getDefaultFolderId(accountId))
        }
    }

    /**
     * True only when the account list is non-null and has at least one entry.
     */
    override fun isAddAccount(): Boolean = preferences.accounts?.isNotEmpty() == true

    /**
     * For example, a stored brand of 5 maps to the same AccountBrand as 0 and 6. Unlisted values
     * such as 4 map to UNKNOWN.
     */
    override fun accountBrand(accountUuid: String): AccountBrand {
        // Numeric brand ids as stored in the account
        return when (getAccount(accountUuid).brand) {
            1 -> AccountBrand.WEB_DE
            2 -> AccountBrand.MAIL_COM
            3 -> AccountBrand.ONE_AND_ONE
            0,
            5,
            6 -> AccountBrand.GMX
            else -> AccountBrand.UNKNOWN
        }
    }

    /**
     * Turns a missing account into IllegalArgumentException, where the preferences lookup itself
     * would return null.
     */
    private fun getAccount(accountUuid: String): Account {
        return preferences.getAccount(accountUuid)
            ?: throw IllegalArgumentException("Account with accountUuid $accountUuid can't be found")
    }

    /**
     * The lookup result is handed to the command as it is, including null.
     */
    override suspend fun synchronizeContacts(accountUuid: String) {
        withContext(Dispatchers.IO) {
            InitializeContactSyncCommand(preferences.getAccount(accountUuid), true).doCommand()
        }
    }

    /**
     * Does nothing for an unknown UUID. Otherwise the task is created for the account's Android
     * account and given the calendar provider authority to execute.
     */
    override suspend fun synchronizeCalendar(accountUuid: String) {
        withContext(Dispatchers.IO) {
            preferences.getAccount(accountUuid)?.let {
                val task = EnableAuthorityAsyncTask(context, it.getLazyAndroidAccount(context))
                task.execute(CalendarContract.AUTHORITY)
            }
        }
    }

    /**
     * Registers the account for notification pushes. Breaking news notifications are enabled and
     * the account id is stored as the push user only when the registration returns true, so a
     * failed registration leaves those preferences unchanged.
     */
    override suspend fun subscribeForNewsPush(accountUuid: String) {
        withContext(Dispatchers.IO) {
            val account = preferences.getAccount(accountUuid)
            account?.let {
                val command = RegisterNewsPushCommand(account, SubscriptionType.NOTIFICATION)
                val registerResult: Boolean = command.doCommand()
                if(registerResult) {
                    val preferenceManager = MagazinePreferenceManager()
                    preferenceManager.setBreakingNewsNotificationEnabled(true)
                    preferenceManager.setPushUserAccountId(account.id)
                }
            }
        }
    }

    /**
     * A fixed identifier string that does not depend on the context or the build.
     */
    override fun getApplicationId(): String {
        return "de.web.mobile.android.mail"
    }

}
