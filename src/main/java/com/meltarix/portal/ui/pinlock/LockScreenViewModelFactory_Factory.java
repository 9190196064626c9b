/*
 * Builds LockScreenViewModelFactory objects on demand from three Dagger providers. The constructor
 * or create stores the providers. Each get call then reads all three and hands them to
 * newInstance, which calls the constructor in the order account remover, preferences, pin lock
 * manager. Nothing is cached here, so every get returns a new factory object.
 */
package com.meltarix.portal.ui.pinlock;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.cleaning.AccountRemover;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockScreenViewModelFactory_Factory implements Factory<LockScreenViewModelFactory> {
    private final Provider<AccountRemover> accountRemoverProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<PinLockManager> screenPinLockManagerProvider;

    public LockScreenViewModelFactory_Factory(
            Provider<AccountRemover> accountRemoverProvider,
            Provider<Preferences> preferencesProvider,
            Provider<PinLockManager> screenPinLockManagerProvider) {
        this.accountRemoverProvider = accountRemoverProvider;
        this.preferencesProvider = preferencesProvider;
        this.screenPinLockManagerProvider = screenPinLockManagerProvider;
    }

    @Override
    public LockScreenViewModelFactory get() {
        // The providers are read afresh on every call. A scoped provider may still return the same
        // dependency across calls even though the factory object is new.
        return newInstance(accountRemoverProvider.get(), preferencesProvider.get(), screenPinLockManagerProvider.get());
    }

    public static LockScreenViewModelFactory_Factory create(
            Provider<AccountRemover> accountRemoverProvider,
            Provider<Preferences> preferencesProvider,
            Provider<PinLockManager> screenPinLockManagerProvider) {
        return new LockScreenViewModelFactory_Factory(
                accountRemoverProvider, preferencesProvider, screenPinLockManagerProvider);
    }

    /**
     * Static and free of providers, so code that already holds the three dependencies can build
     * the factory without Dagger.
     */
    public static LockScreenViewModelFactory newInstance(
            AccountRemover accountRemover, Preferences preferences, PinLockManager screenPinLockManager) {
        return new LockScreenViewModelFactory(accountRemover, preferences, screenPinLockManager);
    }
}
