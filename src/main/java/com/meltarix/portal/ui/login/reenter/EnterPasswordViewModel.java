package com.meltarix.portal.ui.login.reenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;

import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Checks the password the user enters for an account the server logged out, or logs the account
 * out of the app. The work runs on the executor; the state tells the screen how it went.
 */
public class EnterPasswordViewModel extends ViewModel {

    public enum State {
        IDLE, CHECKING, RESTORED, WRONG_PASSWORD, FAILED, LOGGED_OUT
    }

    private final Account account;
    private final ChangePasswordCommandProvider changePasswordCommandProvider;
    private final EnterPasswordNotificationManager enterPasswordNotificationManager;
    private final AccountRemover accountRemover;
    private final MailRefresherProvider mailRefresherProvider;
    private final ExecutorService executor;
    private final MutableLiveData<State> state = new MutableLiveData<>(State.IDLE);

    EnterPasswordViewModel(Account account, ChangePasswordCommandProvider changePasswordCommandProvider,
                           EnterPasswordNotificationManager enterPasswordNotificationManager,
                           AccountRemover accountRemover, MailRefresherProvider mailRefresherProvider,
                           ExecutorService executor) {
        this.account = account;
        this.changePasswordCommandProvider = changePasswordCommandProvider;
        this.enterPasswordNotificationManager = enterPasswordNotificationManager;
        this.accountRemover = accountRemover;
        this.mailRefresherProvider = mailRefresherProvider;
        this.executor = executor;
    }

    public Account getAccount() {
        return account;
    }

    public LiveData<State> getState() {
        return state;
    }

    /**
     * Signs the account in with the password; on success the account works again, its
     * notification goes away and its folders and inbox are refreshed.
     */
    public void submitPassword(String password) {
        state.setValue(State.CHECKING);
        executor.execute(() -> {
            try {
                changePasswordCommandProvider.getChangePasswordCommand(account, password).doCommand();
                enterPasswordNotificationManager.cancelNotification(account);
                // A negative folder id refreshes the whole account.
                mailRefresherProvider.getRefresher(account.getId(), -1L, 0, false, false).refresh();
                state.postValue(State.RESTORED);
            } catch (LoginException e) {
                state.postValue(State.WRONG_PASSWORD);
            } catch (RequestException e) {
                Timber.w(e, "Password check failed");
                state.postValue(State.FAILED);
            }
        });
    }

    public void logOut() {
        executor.execute(() -> {
            accountRemover.removeAccount(account.getUuid());
            state.postValue(State.LOGGED_OUT);
        });
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
