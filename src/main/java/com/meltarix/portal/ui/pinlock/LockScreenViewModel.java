/*
 * Holds the lock screen's two results as LiveData, a wrong-PIN flag and an unlocked signal. It
 * checks an entered PIN through PinLockManager; a match, or a biometric success, clears the
 * manager's lock before unlocked is set.
 */
package com.meltarix.portal.ui.pinlock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The lock screen's state: the right PIN or the biometric prompt opens the lock, a wrong PIN is
 * refused.
 */
public class LockScreenViewModel extends ViewModel {

    private final PinLockManager pinLockManager;
    private final MutableLiveData<Boolean> unlocked = new MutableLiveData<>();
    /**
     * Starts at false, so an observer first hides the error.
     */
    private final MutableLiveData<Boolean> wrongPin = new MutableLiveData<>(false);

    LockScreenViewModel(PinLockManager pinLockManager) {
        this.pinLockManager = pinLockManager;
    }

    LiveData<Boolean> getUnlocked() {
        return unlocked;
    }

    LiveData<Boolean> getWrongPin() {
        return wrongPin;
    }

    boolean isBiometricEnabled() {
        return pinLockManager.isBiometricEnabled();
    }

    void onPinEntered(String pin) {
        if (pinLockManager.isPinCorrect(pin)) {
            onAuthenticated();
        } else {
            // setValue notifies observers even when the value is already true, so each wrong PIN
            // clears the field again.
            wrongPin.setValue(true);
        }
    }

    void onAuthenticated() {
        // The manager's lock is cleared before observers hear of the unlock, so the finished lock
        // screen leaves the lock already lifted.
        pinLockManager.unlock();
        unlocked.setValue(true);
    }
}
