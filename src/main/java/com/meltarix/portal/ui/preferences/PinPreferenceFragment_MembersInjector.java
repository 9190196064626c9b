/*
 * Fills the two injected fields of PinPreferenceFragment. injectMembers takes a value from each
 * provider on every call and assigns it through the static inject methods, which write the fields
 * directly, so those fields must stay visible to this class in the same package. create does
 * nothing but call the constructor.
 */
package com.meltarix.portal.ui.preferences;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.ui.pinlock.PinLockManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPreferenceFragment_MembersInjector implements MembersInjector<PinPreferenceFragment> {
    private final Provider<PinLockManager> pinLockManagerProvider;
    private final Provider<Tracker> trackerHelperProvider;

    public PinPreferenceFragment_MembersInjector(Provider<PinLockManager> pinLockManagerProvider,
                                                 Provider<Tracker> trackerHelperProvider) {
        this.pinLockManagerProvider = pinLockManagerProvider;
        this.trackerHelperProvider = trackerHelperProvider;
    }

    public static MembersInjector<PinPreferenceFragment> create(Provider<PinLockManager> pinLockManagerProvider,
                                                                Provider<Tracker> trackerHelperProvider) {
        return new PinPreferenceFragment_MembersInjector(pinLockManagerProvider, trackerHelperProvider);
    }

    @Override
    public void injectMembers(PinPreferenceFragment instance) {
        // The lock manager is set before the tracker; each provider is asked once per injection.
        injectPinLockManager(instance, pinLockManagerProvider.get());
        injectTrackerHelper(instance, trackerHelperProvider.get());
    }

    public static void injectPinLockManager(PinPreferenceFragment instance, PinLockManager pinLockManager) {
        instance.pinLockManager = pinLockManager;
    }

    public static void injectTrackerHelper(PinPreferenceFragment instance, Tracker trackerHelper) {
        instance.trackerHelper = trackerHelper;
    }
}
