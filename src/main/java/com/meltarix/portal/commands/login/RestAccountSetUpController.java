/*
 * Creates and signs in a new mail account, either from an email and password or from an email and
 * an authorization code, and then runs the post-login setup. Both paths build the Account with
 * createRestAccount, clear the refresh-token cleanup flag for OAuth2 accounts and log in. They
 * then call doAfterLoginSteps, which decides contact sync, saves the account, enables Firebase
 * auto init, runs additional service calls, refreshes folders and sets up push. Any failure
 * deletes the partly built account from Preferences and ends as an AutomaticAccountSetupException
 * with a numeric code. Dependencies are field-injected in the constructor.
 */
package com.meltarix.portal.commands.login;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.android.onlinestorage.account.events.GenericAccountEvent;
import com.meltarix.portal.commands.DoAdditionalServiceCommand;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeContainer;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.IdentitiesProviderClient;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.ui.login.legacy.setup.Provider;

import de.web.mobile.android.mail.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * This is responsible for creating an account object.
 * It assigns a specific login command to execute the login procedure and handles LoginExceptions.
 */
public class RestAccountSetUpController implements AccountSetUpInterface {

    @Inject
    Context context;

    @Inject
    AccountProviderClient accountProviderClient;

    @Inject
    IdentitiesProviderClient identitiesProviderClient;

    @Inject
    OkHttpClient okHttpClient;

    @Inject
    OAuth2LoginController loginController;

    @Inject
    Preferences preferences;

    @Inject
    CorrectLoginIdentityVerifier correctLoginIdentityVerifier;

    @Inject
    PlayStoreAvailabilityHelper playStoreAvailabilityHelper;

    @Inject
    UserActionServiceHelper userActionServiceHelper;

    /**
     * Supplies the brand and the incoming server URI template for new accounts, and is handed to
     * the legacy login controller.
     */
    private final Provider provider;

    public RestAccountSetUpController(Provider provider) {

        // Injection runs before provider is assigned; until it returns, every injected field is
        // null.
        ComponentProvider.getApplicationComponent().inject(this);
        this.provider = provider;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public Account setUpAccount(String email, String password) throws AutomaticAccountSetupException {
        // Stays null until createRestAccount succeeds, so cleanUpAccount skips deletion when
        // account creation itself failed.
        Account account = null;
        try {
            account = createRestAccount(email, password);
            account.setAlphabeticFolderSorting(true);

            // Writes false under the account UUID plus a suffix in a separate preferences file;
            // commit is synchronous, so the flag is on disk before login begins.
            if (account.getAuthenticationMethod() == Account.AuthenticationMethod.OAUTH2) {
                SharedPreferences cleanTokenPreferences = context.getSharedPreferences(
                        "com.meltarix.android.clean_refresh_token", Context.MODE_PRIVATE);
                cleanTokenPreferences
                        .edit()
                        .putBoolean(account.getUuid() + ".should_clean_refresh_token", false)
                        .commit();
            }

            // Unlike the authorization-code path, no identity verification runs here; the account
            // reaches Preferences only through persistAccount in doAfterLoginSteps.
            getLoginController(account, provider, context).login(account, email, password);
            doAfterLoginSteps(account);
            return account;
        } catch (IOException ioException) {
            Timber.e(ioException, "Network problems");
            cleanUpAccount(account);
            // Code 1 marks network failures; login errors go through convertLoginException, and
            // any other exception, including runtime ones, becomes code 3.
            throw new AutomaticAccountSetupException(1);

        } catch (LoginException loginException) {
            Timber.e(loginException, "LegacyLoginException: Status: " + loginException.getStatus() + " Reason: "
                    + loginException.getReason());
            cleanUpAccount(account);
            throw convertLoginException(loginException);

        } catch (AutomaticAccountSetupException e) {
            Timber.e(e, "AutomaticAccountSetupException");
            cleanUpAccount(account);
            throw e;

        } catch (Exception e) {
            Timber.e(e, "Exception");
            cleanUpAccount(account);
            throw new AutomaticAccountSetupException(3);
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public Account setUpAccount(String email, AuthorizationCodeContainer authorizationCodeContainer)
            throws AutomaticAccountSetupException {

        Account account = null;
        try {
            // The authorization code takes the password's place, so it ends up as the user-info
            // part of the store URI.
            account = createRestAccount(email, authorizationCodeContainer.getAuthorizationCode());
            // Replaces the brand that createRestAccount copied from the provider with the one
            // carried by the authorization code.
            account.setEuebrand(authorizationCodeContainer.getEueBrand());
            account.setAlphabeticFolderSorting(true);

            if (account.getAuthenticationMethod() == Account.AuthenticationMethod.OAUTH2) {
                SharedPreferences cleanTokenPreferences = context.getSharedPreferences(
                        "com.meltarix.android.clean_refresh_token", Context.MODE_PRIVATE);
                cleanTokenPreferences
                        .edit()
                        .putBoolean(account.getUuid() + ".should_clean_refresh_token", false)
                        .commit();
            }

            // This path always uses the injected OAuth2 controller, whatever authentication method
            // the account reports.
            loginController.login(account, authorizationCodeContainer);
            // The account is registered here before identity verification, and persistAccount
            // calls addNewAccount on it again later.
            preferences.addNewAccount(account);
            correctLoginIdentityVerifier.verifyCorrectIdentity(account);
            doAfterLoginSteps(account);

        } catch (IOException ioException) {
            Timber.e(ioException, "Network problems");
            cleanUpAccount(account);
            throw new AutomaticAccountSetupException(1);

        } catch (AutomaticAccountSetupException e) {
            Timber.e(e, "AutomaticAccountSetupException");
            cleanUpAccount(account);
            throw e;

        } catch (Exception e) {
            Timber.e(e, "Exception");
            cleanUpAccount(account);
            throw new AutomaticAccountSetupException(3);
        }

        return account;
    }

    /**
     * Order matters: contact sync is decided before persistAccount saves the account, and push
     * setup needs the database id that persistAccount returns. Folder refresh and additional
     * service failures are only logged, while an IOException from the contact sync check aborts
     * the whole setup.
     */
    private void doAfterLoginSteps(Account account) throws IOException {
        checkIfAccountCanUseContactSync(account);
        long accountId = persistAccount(account);
        enableFirebaseMessagingAutoInit();
        doAdditionalServiceCalls(account);
        refreshFolders(account.getUuid());
        setupPush(accountId);
    }

    protected void enableFirebaseMessagingAutoInit() {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.setAutoInitEnabled(true);
    }

    protected RestLoginController getLoginController(Account account, Provider provider, Context context) {
        // Legacy-token accounts get a new LegacyLoginController bound to the provider; every other
        // method reuses the injected OAuth2 controller.
        if (account.getAuthenticationMethod() == Account.AuthenticationMethod.LEGACY_TOKEN) {
            LegacyLoginController controller = new LegacyLoginController(context);
            controller.setProvider(provider);
            return controller;
        } else {
            return loginController;
        }

    }

    protected void checkIfAccountCanUseContactSync(Account account) throws IOException {

        // Four brand checks turn contact sync on without a network call; accounts matching isEue
        // ask the remote service and any other account gets false.
        if (account.isWEBDE() || account.isGMXCom() || account.isGMXNet() || account.isMailcom()) {
            account.setCanUseContactSync(true);
        } else if (account.isEue()) {
            Response response = callOXJumpService(account);

            if (response.isSuccessful()) {
                // Sync is enabled only when the body is exactly NONE; string reads the body and
                // closes the response, so only the failure branch closes it explicitly.
                account.setCanUseContactSync("NONE".equals(response.body().string()));
            } else {
                response.close();
                throw new IOException("Could not get OXType of account");
            }
        } else {
            account.setCanUseContactSync(false);
        }
    }

    protected Response callOXJumpService(Account account) throws IOException {
        Request request = new Request.Builder()
                .url("https://oxjump.mailprovider.example/getOxType?account=" + Uri.encode(account.getEmail()))
                .build();

        // Synchronous OkHttp call, so this must not run on the Android main thread.
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Status 0 with reason 21 maps to code 4, status 0 with reason 20 to code 0, and every other
     * pair, including any non-zero status, to code 3.
     */
    protected AutomaticAccountSetupException convertLoginException(LoginException loginException) {
        if (loginException.getStatus() == 0 && loginException.getReason() == 21) {
            return new AutomaticAccountSetupException(4);

        } else if (loginException.getStatus() == 0 && loginException.getReason() == 20) {
            return new AutomaticAccountSetupException(0);
        } else {
            return new AutomaticAccountSetupException(3);
        }
    }

    protected Account createRestAccount(String email, String password) throws URISyntaxException {
        Account account = new Account();

        account.setLastTimeUserEnteredAccount(System.currentTimeMillis());
        account.setLastNotifiedInternalDate(System.currentTimeMillis());

        account.setEuebrand(provider.getEuebrand());
        account.setLoginName(email);
        account.setEmail(email);
        account.setOutboxFolderName(context.getString(R.string.special_mailbox_name_outbox));
        resetSpecialFolderNames(account);

        URI incomingUriTemplate = provider.getIncomingUriTemplate();
        account.setStoreUri(new URI(incomingUriTemplate.getScheme(),
                email + ":" + password,
                incomingUriTemplate.getHost(),
                incomingUriTemplate.getPort(),
                null, null, null).toString());

        boolean useFirebasePushService = playStoreAvailabilityHelper.isGooglePlayServiceAvailable();
        account.setUsingPush(useFirebasePushService);
        if (useFirebasePushService) {
            // default check intervall for push is 3h
            account.setAutomaticCheckIntervalMinutes(180);
        } else {
            // default check intervall without Push is 30min
            account.setAutomaticCheckIntervalMinutes(30);
        }

        // The brand checks are separate ifs, not else-ifs, so if more than one matched, the last
        // one to match would set the color.
        if (account.isWEBDE()) {
            account.getNotificationSetting().setLedColor(0xF9B900);
        }
        if (account.isGMXCom() || account.isGMXNet()) {
            account.getNotificationSetting().setLedColor(0x08358A);
        }
        if (account.isMailcom()) {
            account.getNotificationSetting().setLedColor(0x527CBF);
        }
        if (account.isEue()) {
            account.getNotificationSetting().setLedColor(0x3D8F);
        }

        account.initCapabilities();

        return account;
    }

    private void resetSpecialFolderNames(Account account) {
        // Special folder names start as empty strings rather than null; only the outbox name comes
        // from a string resource.
        account.setDraftsFolderName("");
        account.setTrashFolderName("");
        account.setSentFolderName("");
        account.setArchiveFolderName("");
        account.setSpamFolderName("");
    }

    protected long persistAccount(Account account) {
        // The display name is derived from the email address before the account is saved.
        account.setName(new OwnerNameResolver().getOwnerName(account.getEmail()));
        account.save(preferences, true);
        preferences.addNewAccount(account);
        // The system account the contact and calendar sync adapters run for.
        AccountManager.get(context).addAccountExplicitly(account.getLazyAndroidAccount(context), null, null);

        int brand = account.getBrand();
        Uri newAccountUri = accountProviderClient.addAccount(account.getUuid(), account.getLoginName(), brand);
        // The new row id is the last path segment of the returned URI, so a URI ending in /7
        // yields 7; a non-numeric segment throws NumberFormatException, which setUpAccount reports
        // as code 3.
        long accountId = Long.parseLong(newAccountUri.getLastPathSegment());

        preferences.setLastUsedAccountId(accountId);
        EventBus.getDefault().post(new GenericAccountEvent());
        // Only accounts whose getBrand returns 3 have identities extracted, and they are stored
        // under the new account id.
        if (account.getBrand() == 3) {
            identitiesProviderClient.extractAndPersistIdentities(account, accountId);
        }
        return accountId;
    }

    protected void setupPush(long accountId) {
        userActionServiceHelper.setupPushing(accountId);
    }

    /**
     * Errors are logged and swallowed, so a failed folder refresh doesn't fail account setup.
     */
    protected void refreshFolders(String accountUuid) {
        try {
            new GetFoldersRestCommand(accountUuid).doCommand();
        } catch (CommandException e) {
            Timber.e(e, "refreshFolders failed");
        }
    }

    protected void doAdditionalServiceCalls(Account account) {
        try {
            new DoAdditionalServiceCommand(account).doCommand();
        } catch (CommandException e) {
            Timber.e(e, "some error happened during executing additionalServiceCalls");
        }
    }

    public void cleanUpAccount(Account account) {
        // Null when createRestAccount failed before an account was assigned, in which case there
        // is nothing to delete.
        if (account != null) {
            preferences.deleteAccount(account);
        }
    }
}
