/*
 * Looks up one account by the uuid it was given and builds an EnterPasswordViewModel for it. The
 * constructor asks the application component to fill the public fields. create then reads the
 * account from the preferences and passes it, with the injected collaborators and a new
 * single-thread executor, to the view model.
 */
package com.meltarix.portal.ui.login.reenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;
import com.meltarix.portal.injection.ComponentProvider;

import java.util.concurrent.Executors;

/**
 * Makes the {@link EnterPasswordViewModel} of one account; filled by the application component
 * (through its members injector) when it is created.
 */
public class EnterPasswordViewModelFactory implements ViewModelProvider.Factory {

    public Preferences preferences;
    public RxCommandExecutor rxCommandExecutor;
    public AuthorizationCodeGrantHandler authorizationCodeGrantHandler;
    public MailRefresherProvider mailRefresherProvider;
    public ChangePasswordCommandProvider changePasswordCommandProvider;
    public EnterPasswordNotificationManager enterPasswordNotificationManager;
    public AccountRemover accountRemover;
    public Tracker tracker;

    private final String accountUuid;

    /**
     * Injection runs here, so the fields are set before any create call; a factory that skipped
     * this would reach create with null fields and fail at the preferences lookup.
     */
    public EnterPasswordViewModelFactory(String accountUuid) {
        this.accountUuid = accountUuid;
        ComponentProvider.getApplicationComponent().inject(this);
    }

    /**
     * @throws IllegalStateException when the account no longer exists
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The account is read when create runs, not in the constructor, so an account removed in
        // between is caught by the check below.
        Account account = preferences.getAccount(accountUuid);
        if (account == null) {
            throw new IllegalStateException("No account " + accountUuid);
        }
        // The same view model type is returned whatever modelClass asks for, so the cast holds
        // only for EnterPasswordViewModel or one of its supertypes; each call also gets its own
        // new executor.
        return (T) new EnterPasswordViewModel(account, changePasswordCommandProvider,
                enterPasswordNotificationManager, accountRemover, mailRefresherProvider,
                Executors.newSingleThreadExecutor());
    }
}
