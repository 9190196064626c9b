/*
 * Fills the injectable fields of a LockScreenActivity from Dagger providers. The constructor and
 * the static create method only store fourteen providers, and no dependency is obtained until
 * injectMembers runs. That method then takes a value from each provider and passes thirteen of
 * them to the base activity injector's static setters. After that it sets the two fields that
 * belong to the lock screen itself. The Tracker provider is read twice, once for the base tracker
 * helper and once for this activity's tracker. Whether those two fields share one object therefore
 * depends on how that provider is scoped.
 */
package com.meltarix.portal.ui.pinlock;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.ReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.notifications.launcher.LauncherBadge;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.BaseActivity_MembersInjector;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockScreenActivity_MembersInjector implements MembersInjector<LockScreenActivity> {
    /**
     * A single Tracker provider serves two fields: the base activity's tracker helper and this
     * activity's own tracker.
     */
    private final Provider<Tracker> trackerAndTrackerHelperProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<LauncherBadge> launcherBadgeProvider;
    private final Provider<PayMailManager> payMailManagerProvider;
    private final Provider<BillingUserInventory> billingUserInventoryProvider;
    private final Provider<ReachTracker> reachTrackerProvider;
    private final Provider<PinLockManager> pinLockManagerProvider;
    private final Provider<CrashManager> crashManagerProvider;
    private final Provider<ConsentStatusProvider> consentStatusProvider;
    private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;
    private final Provider<UserActionServiceHelper> userActionServiceHelperProvider;
    private final Provider<LogoutEventManager> logoutEventManagerProvider;
    private final Provider<ConfigUpdater> configUpdaterProvider;
    /**
     * Apart from the tracker, this is the only provider whose value lands in a field declared on
     * the lock screen rather than on its base.
     */
    private final Provider<LockScreenViewModelFactory> viewModelFactoryProvider;

    /**
     * Stores the providers without calling get, so nothing is built here. The parameter order must
     * stay in step with create, which forwards its arguments positionally.
     */
    public LockScreenActivity_MembersInjector(
            Provider<Tracker> trackerAndTrackerHelperProvider,
            Provider<Preferences> preferencesProvider,
            Provider<LauncherBadge> launcherBadgeProvider,
            Provider<PayMailManager> payMailManagerProvider,
            Provider<BillingUserInventory> billingUserInventoryProvider,
            Provider<ReachTracker> reachTrackerProvider,
            Provider<PinLockManager> pinLockManagerProvider,
            Provider<CrashManager> crashManagerProvider,
            Provider<ConsentStatusProvider> consentStatusProvider,
            Provider<DeviceInfoHelper> deviceInfoHelperProvider,
            Provider<UserActionServiceHelper> userActionServiceHelperProvider,
            Provider<LogoutEventManager> logoutEventManagerProvider,
            Provider<ConfigUpdater> configUpdaterProvider,
            Provider<LockScreenViewModelFactory> viewModelFactoryProvider) {
        this.trackerAndTrackerHelperProvider = trackerAndTrackerHelperProvider;
        this.preferencesProvider = preferencesProvider;
        this.launcherBadgeProvider = launcherBadgeProvider;
        this.payMailManagerProvider = payMailManagerProvider;
        this.billingUserInventoryProvider = billingUserInventoryProvider;
        this.reachTrackerProvider = reachTrackerProvider;
        this.pinLockManagerProvider = pinLockManagerProvider;
        this.crashManagerProvider = crashManagerProvider;
        this.consentStatusProvider = consentStatusProvider;
        this.deviceInfoHelperProvider = deviceInfoHelperProvider;
        this.userActionServiceHelperProvider = userActionServiceHelperProvider;
        this.logoutEventManagerProvider = logoutEventManagerProvider;
        this.configUpdaterProvider = configUpdaterProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Static entry point that takes the fourteen providers in the constructor's order and wraps
     * them in a new injector. Nothing is validated or read at this stage.
     */
    public static MembersInjector<LockScreenActivity> create(
            Provider<Tracker> trackerAndTrackerHelperProvider,
            Provider<Preferences> preferencesProvider,
            Provider<LauncherBadge> launcherBadgeProvider,
            Provider<PayMailManager> payMailManagerProvider,
            Provider<BillingUserInventory> billingUserInventoryProvider,
            Provider<ReachTracker> reachTrackerProvider,
            Provider<PinLockManager> pinLockManagerProvider,
            Provider<CrashManager> crashManagerProvider,
            Provider<ConsentStatusProvider> consentStatusProvider,
            Provider<DeviceInfoHelper> deviceInfoHelperProvider,
            Provider<UserActionServiceHelper> userActionServiceHelperProvider,
            Provider<LogoutEventManager> logoutEventManagerProvider,
            Provider<ConfigUpdater> configUpdaterProvider,
            Provider<LockScreenViewModelFactory> viewModelFactoryProvider) {
        return new LockScreenActivity_MembersInjector(
                trackerAndTrackerHelperProvider,
                preferencesProvider,
                launcherBadgeProvider,
                payMailManagerProvider,
                billingUserInventoryProvider,
                reachTrackerProvider,
                pinLockManagerProvider,
                crashManagerProvider,
                consentStatusProvider,
                deviceInfoHelperProvider,
                userActionServiceHelperProvider,
                logoutEventManagerProvider,
                configUpdaterProvider,
                viewModelFactoryProvider);
    }

    /**
     * Base class fields are set first and the subclass's own fields last. Each get call may
     * produce a new instance unless the provider behind it is scoped.
     */
    @Override
    public void injectMembers(LockScreenActivity instance) {
        // This is the first of two reads from the Tracker provider; here the value fills the base
        // activity's tracker helper field.
        BaseActivity_MembersInjector.injectTrackerHelper(instance, trackerAndTrackerHelperProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
        BaseActivity_MembersInjector.injectLauncherBadge(instance, launcherBadgeProvider.get());
        BaseActivity_MembersInjector.injectPayMailManager(instance, payMailManagerProvider.get());
        BaseActivity_MembersInjector.injectBillingUserInventory(instance, billingUserInventoryProvider.get());
        BaseActivity_MembersInjector.injectReachTracker(instance, reachTrackerProvider.get());
        BaseActivity_MembersInjector.injectPinLockManager(instance, pinLockManagerProvider.get());
        BaseActivity_MembersInjector.injectCrashManager(instance, crashManagerProvider.get());
        BaseActivity_MembersInjector.injectConsentStatusProvider(instance, consentStatusProvider.get());
        BaseActivity_MembersInjector.injectDeviceInfoHelper(instance, deviceInfoHelperProvider.get());
        BaseActivity_MembersInjector.injectUserActionServiceHelper(instance, userActionServiceHelperProvider.get());
        BaseActivity_MembersInjector.injectLogoutEventManager(instance, logoutEventManagerProvider.get());
        BaseActivity_MembersInjector.injectConfigUpdater(instance, configUpdaterProvider.get());
        // Second get on the same Tracker provider. With an unscoped provider, this field and the
        // base tracker helper can hold two different Tracker objects.
        injectTracker(instance, trackerAndTrackerHelperProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * Writes the non-private field directly, with no null check, so passing null leaves the field
     * null.
     */
    public static void injectTracker(LockScreenActivity instance, Tracker tracker) {
        instance.tracker = tracker;
    }

    /**
     * Same direct assignment for the view model factory. It is the last step of injectMembers, so
     * every base field is already set when it runs.
     */
    public static void injectViewModelFactory(LockScreenActivity instance, LockScreenViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
