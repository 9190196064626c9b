/*
 * Reads the account from the intent's uuid, shows its address and binds the buttons to the view
 * model. It then follows the view model's state: the message line shows a failure, and a restored
 * or logged-out account closes the screen. An unknown account closes the screen before any layout
 * is set.
 */
package com.meltarix.portal.ui.login.reenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.BaseActivity;

import de.web.mobile.android.mail.R;

/**
 * Where the user types the new password of an account the server logged out, or logs the account
 * out. Opened from the re-enter-password notification and from {@link LoginFailedDialogFragment}.
 */
public class EnterPasswordActivity extends BaseActivity {

    static final String EXTRA_ACCOUNT_UUID = "accountUuid";

    private EnterPasswordViewModel viewModel;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start the screen from a context that is not an
     * activity, such as the notification's PendingIntent.
     */
    public static Intent createIntent(Context context, String accountUuid) {
        return new Intent(context, EnterPasswordActivity.class)
                .putExtra(EXTRA_ACCOUNT_UUID, accountUuid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT_UUID);
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountUuid);
        // An unknown or missing uuid gives no account, and the screen closes before any layout is
        // set.
        if (account == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_enter_password);
        // ViewModelProviders keeps this view model across configuration changes, so a running
        // check keeps its state.
        viewModel = ViewModelProviders.of(this, new EnterPasswordViewModelFactory(accountUuid))
                .get(EnterPasswordViewModel.class);

        TextView address = findViewById(R.id.enter_password_address);
        EditText password = findViewById(R.id.enter_password_input);
        Button submit = findViewById(R.id.enter_password_submit);
        Button logout = findViewById(R.id.enter_password_logout);
        TextView message = findViewById(R.id.enter_password_message);

        address.setText(getString(R.string.enter_password_notification_text, account.getEmail()));
        submit.setOnClickListener(v -> viewModel.submitPassword(password.getText().toString()));
        logout.setOnClickListener(v -> viewModel.logOut());
        // LiveData hands its current value to a new observer, so after a rotation the screen shows
        // the state the check has reached.
        viewModel.getState().observe(this, state -> {
            // Submit stays disabled while a check runs, so the password cannot be sent again
            // meanwhile.
            submit.setEnabled(state != EnterPasswordViewModel.State.CHECKING);
            switch (state) {
                case WRONG_PASSWORD:
                    message.setText(R.string.enter_password_wrong);
                    break;
                case FAILED:
                    message.setText(R.string.enter_password_failed);
                    break;
                case RESTORED:
                    Toast.makeText(this, R.string.enter_password_restored, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case LOGGED_OUT:
                    finish();
                    break;
                default:
                    // IDLE and CHECKING clear the message, so a new attempt hides the previous
                    // error.
                    message.setText(null);
            }
        });
    }

    /**
     * This screen is the answer to the logout already, so it shows no dialog for it.
     */
    @Override
    protected void onAccountLoggedOut(String accountUuid) {
    }
}
