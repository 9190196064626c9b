/*
 * Shows an alert for one account, whose uuid newInstance stores in the fragment arguments.
 * onAttach has the application component fill the package-private fields. onCreateDialog reads the
 * uuid back and looks up the account only for its email. It then wires two buttons: one starts
 * EnterPasswordActivity for the uuid, the other hands account removal to the injected dispatcher.
 */
package com.meltarix.portal.ui.login.reenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.injection.ComponentProvider;

import de.web.mobile.android.mail.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Tells the user that the server logged an account out: enter the password again
 * ({@link EnterPasswordActivity}) or log the account out of the app.
 */
public class LoginFailedDialogFragment extends DialogFragment {

    public static final String TAG = "LoginFailedDialogFragment";
    /**
     * Key under which newInstance stores the uuid and onCreateDialog reads it back.
     */
    private static final String ARG_ACCOUNT_UUID = "accountUuid";

    Preferences preferences;
    Tracker trackerHelper;
    AccountRemover accountRemover;
    CoroutineDispatcher coroutineContext;

    /**
     * Use this rather than the bare constructor, because only this sets the arguments; without
     * them requireArguments throws in onCreateDialog.
     */
    public static LoginFailedDialogFragment newInstance(String accountUuid) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ACCOUNT_UUID, accountUuid);
        LoginFailedDialogFragment fragment = new LoginFailedDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Fields are filled before super.onAttach and so before onCreateDialog, which needs
        // preferences, accountRemover and coroutineContext.
        ComponentProvider.getApplicationComponent().inject(this);
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String accountUuid = requireArguments().getString(ARG_ACCOUNT_UUID);
        Account account = preferences.getAccount(accountUuid);
        // An account that is already gone still yields a dialog, with an empty string put into the
        // message text.
        String email = account == null ? "" : account.getEmail();
        // Both buttons use the uuid from the arguments, not the looked-up account, so they act
        // even when the lookup returned null; removeAccount runs through the dispatcher's dispatch
        // call rather than inside the click listener itself.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.login_failed_title)
                .setMessage(getString(R.string.enter_password_notification_text, email))
                .setPositiveButton(R.string.login_failed_enter_password, (dialog, which) ->
                        startActivity(EnterPasswordActivity.createIntent(requireContext(), accountUuid)))
                .setNegativeButton(R.string.login_failed_log_out, (dialog, which) ->
                        coroutineContext.dispatch(EmptyCoroutineContext.INSTANCE,
                                () -> accountRemover.removeAccount(accountUuid)))
                .create();
    }
}
