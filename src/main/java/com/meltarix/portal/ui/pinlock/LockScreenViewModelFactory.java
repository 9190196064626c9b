/*
 * Builds the lock screen's view model around the PinLockManager it is given.
 */
package com.meltarix.portal.ui.pinlock;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.cleaning.AccountRemover;

/**
 * Builds the lock screen's view model.
 */
public class LockScreenViewModelFactory implements ViewModelProvider.Factory {

    private final PinLockManager pinLockManager;

    public LockScreenViewModelFactory(AccountRemover accountRemover, Preferences preferences,
                                      PinLockManager pinLockManager) {
        this.pinLockManager = pinLockManager;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so this factory serves only LockScreenViewModel.
        return (T) new LockScreenViewModel(pinLockManager);
    }
}
