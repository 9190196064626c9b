/*
 * The lock screen. The PIN field's button hands the entry to the view model. Its wrongPin LiveData
 * shows or hides the error and empties the field, and its unlocked LiveData finishes the activity.
 * On first creation the biometric prompt starts when the user's setting and the device both allow
 * it; success reaches the view model on the UI thread.
 */
package com.meltarix.portal.ui.pinlock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.fingerprint.BiometricAuthenticator;
import com.meltarix.portal.fingerprint.BiometricAuthenticatorCallback;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.BaseActivity;

import de.web.mobile.android.mail.R;

/**
 * Shown over the app while the PIN lock is locked: the right PIN, or the biometric prompt where the
 * user switched it on, opens it; Back leaves the app locked.
 */
public class LockScreenActivity extends BaseActivity implements BiometricAuthenticatorCallback {

    /**
     * Both are filled by inject(); viewModelFactory must be set before onCreate builds the view
     * model.
     */
    Tracker tracker;
    LockScreenViewModelFactory viewModelFactory;

    private LockScreenViewModel viewModel;
    private BiometricAuthenticator biometricAuthenticator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(LockScreenViewModel.class);
        EditText pin = findViewById(R.id.lockScreenPin);
        View error = findViewById(R.id.lockScreenError);
        findViewById(R.id.lockScreenUnlock).setOnClickListener(v -> viewModel.onPinEntered(pin.getText().toString()));
        // LiveData delivers its current value whenever this observer becomes active. The view
        // model starts with false, so the field is also emptied and the error hidden each time the
        // activity starts observing.
        viewModel.getWrongPin().observe(this, wrong -> {
            error.setVisibility(wrong ? View.VISIBLE : View.GONE);
            pin.setText("");
        });
        // unlocked starts without a value, so this observer first fires on unlock and finishes the
        // lock screen.
        viewModel.getUnlocked().observe(this, unlocked -> finish());

        biometricAuthenticator = new BiometricAuthenticator(this);
        // Only on first creation, so a rotation does not start a second prompt. Both the user's
        // switch and the device's capability must allow it.
        if (savedInstanceState == null && viewModel.isBiometricEnabled()
                && biometricAuthenticator.canUseBiometricAuthentication()) {
            biometricAuthenticator.startAuthentication(this);
        }
    }

    @Override
    protected void inject() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the lock screen is still
        // on top when the app comes back.
        moveTaskToBack(true);
    }

    @Override
    public void authenticationSucceeded() {
        // The callback may arrive off the main thread, and onAuthenticated uses setValue, which
        // LiveData accepts only on the main thread.
        runOnUiThread(viewModel::onAuthenticated);
    }

    @Override
    public void biometricPromptCanceled() {
        // The PIN field stays.
    }

    @Override
    public void biometricPromptError(String error) {
        // The PIN field stays.
    }
}
