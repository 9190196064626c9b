/*
 * Settings screen for the PIN screen lock. It loads its preferences from XML and binds the lock
 * checkbox, the timeout list, the biometric switch and the change-PIN entry to PinLockManager. It
 * then drives a chain of PinDialogFragment dialogs identified by integer type codes. Enabling runs
 * type 1 (new PIN) then type 2 (confirm), changing runs 3 (current), 5 (new) and 6 (confirm), and
 * disabling runs 4. Every dialog result returns through onPinDialogDismissed, which dispatches on
 * the type. The PIN typed in an entry step is kept in newPin until its confirm step, and it is
 * saved to instance state so a recreated fragment can still finish the confirmation.
 */
package com.meltarix.portal.ui.preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.fingerprint.BiometricAuthenticator;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.tracking.MailTrackerSections;
import com.meltarix.portal.ui.pinlock.PinLockManager;

import javax.inject.Inject;

import de.web.mobile.android.mail.R;

public class PinPreferenceFragment extends BasePreferenceFragment implements PinDialogFragment.PinDialogCallback {
    /**
     * Keys looked up with findPreference after global_lock_prefs is loaded; each must match a key
     * in that XML.
     */
    private static final String PREFERENCE_LOCK_SCREEN = "lock_screen";

    private static final String PREFERENCE_LOCK_SCREEN_PIN = "lock_screen_pin";

    private static final String PREFERENCE_LOCK_TIMEOUT = "lock_screen_timeout";

    private static final String PREFERENCE_BIOMETRIC = "use_fingerprint";

    /**
     * Bundle key under which newPin survives fragment recreation between an entry dialog and its
     * confirm dialog.
     */
    private static final String KEY_NEW_PIN_FOR_RESTORE = "key_new_pin";

    @Inject
    PinLockManager pinLockManager;

    @Inject
    Tracker trackerHelper;

    /**
     * PIN typed in a type 1 or type 5 dialog, held until the type 2 or type 6 confirm dialog
     * compares against it; null until one of those entry steps stores a value, and both confirm
     * handlers call equals on it.
     */
    private String newPin;

    private SwitchPreference useBiometricSwitch;

    private CheckBoxPreference chkEnableScreenLock;

    private ListPreference timeoutPreference;

    /**
     * Built in onCreate from the host activity and queried each time the biometric switch's
     * availability is recalculated.
     */
    private BiometricAuthenticator biometricAuthenticator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the init methods below, because they read pinLockManager
        // and call trackerHelper.
        ComponentProvider.getApplicationComponent().inject(this);

        // Preferences are added here instead of in onCreatePreferences, so every findPreference
        // lookup below depends on this call coming first.
        addPreferencesFromResource(R.xml.global_lock_prefs);

        timeoutPreference = (ListPreference) findPreference(PREFERENCE_LOCK_TIMEOUT);
        chkEnableScreenLock = (CheckBoxPreference) findPreference(PREFERENCE_LOCK_SCREEN);
        final PreferenceScreen pinPreference = (PreferenceScreen) findPreference(PREFERENCE_LOCK_SCREEN_PIN);
        useBiometricSwitch = (SwitchPreference) findPreference(PREFERENCE_BIOMETRIC);

        // requireActivity throws if the fragment is not attached, which cannot happen inside
        // onCreate.
        biometricAuthenticator = new BiometricAuthenticator(requireActivity());

        if (pinPreference != null) {
            // Changing the PIN starts by verifying the current one; a match in processEnterPin
            // opens the type 5 dialog.
            pinPreference.setOnPreferenceClickListener(preference -> {
                // dialog type 3: enter the current pin
                DialogFragment newFragment = PinDialogFragment.newInstance(3);
                newFragment.show(getChildFragmentManager(), "PinDialogFragment");
                return true;
            });
        }
        // initBiometricPreference reads chkEnableScreenLock.isChecked(), so the checkbox must be
        // initialised before it.
        initTimeoutPreference();
        initEnableScreenLockCheckPreference();
        initBiometricPreference();

        // Restores a PIN entered before recreation so that a pending confirm dialog still has
        // something to compare against.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_NEW_PIN_FOR_RESTORE)) {
            newPin = savedInstanceState.getString(KEY_NEW_PIN_FOR_RESTORE);
        }

        trackerHelper.callTracker(MailTrackerSections.SETTINGS_PIN_SETTINGS_SHOWN);
    }

    /**
     * Left empty because onCreate already loads and binds the preferences.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //implemented in onCreate
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty pending PIN is stored; otherwise newPin comes back null after
        // recreation.
        if (!TextUtils.isEmpty(newPin)) {
            outState.putString(KEY_NEW_PIN_FOR_RESTORE, newPin);
        }
    }

    /**
     * The switch is shown only when the device can do biometric authentication, and it is enabled
     * only if the lock is also on. For example, a capable device with the lock off gets a visible
     * but disabled switch.
     */
    protected void initBiometricPreference() {
        boolean biometricPossible = isBiometricAuthenticationPossible();

        useBiometricSwitch.setVisible(biometricPossible);
        useBiometricSwitch.setEnabled(biometricPossible && chkEnableScreenLock.isChecked());
        useBiometricSwitch
                .setSummary(biometricPossible ? R.string.lock_screen_setting_fingerprint_summary_enabled
                        : R.string.lock_screen_setting_fingerprint_summary_disabled);

        // Only records the change for tracking; returning true lets the preference persist the new
        // value itself.
        useBiometricSwitch.setOnPreferenceChangeListener((preference, o) -> {
            if (o.equals(true)) {
                trackerHelper.callTracker(MailTrackerSections.SETTINGS_BIOMETRIC_ENABLED_EVENT);
            } else {
                trackerHelper.callTracker(MailTrackerSections.SETTINGS_BIOMETRIC_DISABLED_EVENT);
            }
            return true;
        });

    }

    private void initTimeoutPreference() {
        // PinLockManager holds the delay as an int while the list holds strings, so the value is
        // converted with String.valueOf; getEntry then yields the label whose value matches, or
        // null if none does.
        timeoutPreference.setValue(String.valueOf(pinLockManager.getLockDelay()));
        timeoutPreference.setSummary(timeoutPreference.getEntry());
        // setValue is applied by hand before the summary is refreshed so that getEntry reflects
        // the new choice. Integer.parseInt throws NumberFormatException unless every list value is
        // a numeric string.
        timeoutPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            String value = newValue.toString();

            timeoutPreference.setValue(value);
            timeoutPreference.setSummary(timeoutPreference.getEntry());
            pinLockManager.setLockDelay(Integer.parseInt(timeoutPreference.getValue()));

            trackerHelper.callTracker(MailTrackerSections.SETTINGS_SCREENLOCK_SHOW_INTERVAL_CHANGED_EVENT);
            return true;
        });
    }

    private void initEnableScreenLockCheckPreference() {
        chkEnableScreenLock.setChecked(pinLockManager.isLockingEnabled());
        // The returned boolean decides whether the checkbox change is applied. Unchecking while
        // locking is enabled is accepted at once and opens the type 4 dialog;
        // processDisablePinRequest re-checks the box on cancel or a wrong PIN. Every other change
        // is refused, and the box gets checked only once type 2 confirmation succeeds.
        chkEnableScreenLock.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean newBoolean = (Boolean) newValue;
            boolean changeValue = true;
            DialogFragment newFragment;
            if (!newBoolean && pinLockManager.isLockingEnabled()) {
                // dialog type 4: disable the pin
                newFragment = PinDialogFragment.newInstance(4);
            } else {
                // dialog type 1: enter a new pin to enable locking
                newFragment = PinDialogFragment.newInstance(1);
                changeValue = false;
            }
            newFragment.show(getChildFragmentManager(), "PinDialogFragment");
            return changeValue;
        });
    }

    /**
     * This method is called if the <code>PinDialog</code> was dismissed.
     *
     * @param positive
     * true if the positive button was pressed or false if dialog was canceled
     * or negative button was pressed.
     * @param type
     * the PinDialog's type
     * @param pin
     * the entered pin
     */
    @Override
    public void onPinDialogDismissed(boolean positive, int type, String pin) {
        // Types 1 and 2 act only on a positive result; cancelling them changes nothing, since the
        // checkbox listener already refused the check. Types 3 to 6 pass the flag on and handle
        // cancellation themselves.
        if (positive && type == 1) {
            processPositivButtonAndNewPin(pin);
        } else if (positive && type == 2) {
            processPositivButtonAndConfirmPin(pin);
        } else if (type == 4) {
            processDisablePinRequest(positive, pin);
        } else if (type == 3) {
            processEnterPin(positive, pin);
        } else if (type == 5) {
            processChangePinWithNewPin(positive, pin);
        } else if (type == 6) {
            processChangePinAndConfirmPin(positive, pin);
        }
    }

    /**
     * Final step of changing the PIN: it compares against the PIN stored by the type 5 step and
     * replaces the stored PIN on a match, leaving the enabled state untouched.
     */
    private void processChangePinAndConfirmPin(boolean positive, String pin) {
        if (positive) {
            if (newPin.equals(pin)) {
                pinLockManager.setPin(newPin);
                trackerHelper.callTracker(MailTrackerSections.SETTINGS_SCREENLOCK_PIN_CHANGED_EVENT);
            } else {
                showSnackbarWrongPin(R.string.account_settings_lock_pin_confirm_wrong);
            }
        }
    }

    private void processChangePinWithNewPin(boolean positive, String pin) {
        if (positive) {
            // Only the length is checked, so "123" is rejected while any four characters pass.
            if (pin == null || pin.length() != 4) {
                showSnackbarWrongPin(R.string.account_settings_lock_pin_wrong_length);
            } else {
                newPin = pin;

                // The new PIN is kept provisionally, and the type 6 dialog must repeat it before
                // it is saved.
                DialogFragment newFragment = PinDialogFragment.newInstance(6);
                newFragment.show(getChildFragmentManager(), "PinDialogFragment");
            }
        }
    }

    private void processEnterPin(boolean positive, String pin) {
        if (positive) {
            // The typed PIN must equal the stored one before the type 5 dialog is opened to ask
            // for the new PIN.
            if (pinLockManager.getPin().equals(pin)) {
                DialogFragment newFragment = PinDialogFragment.newInstance(5);
                newFragment.show(getChildFragmentManager(), "PinDialogFragment");
            } else {
                showSnackbarWrongPin(R.string.account_settings_lock_pin_wrong);
            }
        }
    }

    private void processDisablePinRequest(boolean positive, String pin) {
        // There are three outcomes: the correct PIN disables locking, a cancel re-checks the box
        // that the listener already unchecked, and a wrong PIN re-checks it and shows a snackbar.
        if (positive && pinLockManager.getPin().equals(pin)) {
            pinLockManager.setLockingEnabled(false);
            chkEnableScreenLock.setChecked(false);
            useBiometricSwitch.setEnabled(false);
            trackerHelper.callTracker(MailTrackerSections.SETTINGS_SCREENLOCK_PIN_DISABLED_EVENT);
        } else if (!positive) {
            chkEnableScreenLock.setChecked(true);
            useBiometricSwitch.setEnabled(isBiometricAuthenticationPossible());
        } else {
            chkEnableScreenLock.setChecked(true);
            useBiometricSwitch.setEnabled(isBiometricAuthenticationPossible());
            showSnackbarWrongPin(R.string.account_settings_lock_pin_confirm_wrong);
        }
    }

    /**
     * Confirmation step for enabling. On a match it turns locking on, stores the PIN, checks the
     * box the listener refused and re-enables the biometric switch to match the device's
     * capability.
     */
    private void processPositivButtonAndConfirmPin(String pin) {
        if (newPin.equals(pin)) {
            pinLockManager.setLockingEnabled(true);
            pinLockManager.setPin(newPin);
            chkEnableScreenLock.setChecked(true);
            useBiometricSwitch.setEnabled(isBiometricAuthenticationPossible());
            // Records the biometric switch state as it stands at the moment locking gets enabled.
            if (useBiometricSwitch.isChecked()) {
                trackerHelper.callTracker(MailTrackerSections.SETTINGS_BIOMETRIC_ENABLED_EVENT);
            } else {
                trackerHelper.callTracker(MailTrackerSections.SETTINGS_BIOMETRIC_DISABLED_EVENT);
            }
            trackerHelper.callTracker(MailTrackerSections.SETTINGS_SCREENLOCK_PIN_ENABLED_EVENT);
        } else {
            showSnackbarWrongPin(R.string.account_settings_lock_pin_confirm_wrong);
        }
    }

    private boolean isBiometricAuthenticationPossible() {
        return biometricAuthenticator.canUseBiometricAuthentication();
    }

    private void processPositivButtonAndNewPin(String pin) {
        // A wrong length resets the checkbox and the biometric switch to the unlocked state before
        // the error is shown.
        if (pin == null || pin.length() != 4) {
            chkEnableScreenLock.setChecked(false);
            useBiometricSwitch.setEnabled(false);
            showSnackbarWrongPin(R.string.account_settings_lock_pin_wrong_length);
        } else {
            newPin = pin;
            DialogFragment newFragment = PinDialogFragment.newInstance(2);
            newFragment.show(getChildFragmentManager(), "PinDialogFragment");
        }
    }

    /**
     * Needs the fragment's view (requireView throws without it); the message text colour is forced
     * to white.
     */
    private void showSnackbarWrongPin(int message) {
        Snackbar snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG);
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
