/*
 * Injects fourteen dependencies into a TermsAndConditionsActivity. The constructor or create
 * stores one Provider per dependency. injectMembers then calls get() on each provider and assigns
 * the results. The first thirteen go through the static setters of BaseActivity_MembersInjector,
 * and the user agent creator is assigned through this class's own setter, so base-class members
 * are filled before the subclass field.
 */
package com.meltarix.portal.ui.preferences;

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
import com.meltarix.portal.ui.pinlock.PinLockManager;
import com.meltarix.portal.util.UserAgentCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TermsAndConditionsActivity_MembersInjector implements MembersInjector<TermsAndConditionsActivity> {
    /**
     * Providers are kept rather than values, so nothing is resolved until injectMembers calls
     * get().
     */
    private final Provider<Tracker> trackerHelperProvider;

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

    private final Provider<UserAgentCreator> userAgentCreatorProvider;

    /**
     * The parameter order is identical to create's, which forwards its arguments positionally, so
     * both signatures must change together.
     */
    public TermsAndConditionsActivity_MembersInjector(Provider<Tracker> trackerHelperProvider, Provider<Preferences> preferencesProvider, Provider<LauncherBadge> launcherBadgeProvider, Provider<PayMailManager> payMailManagerProvider, Provider<BillingUserInventory> billingUserInventoryProvider, Provider<ReachTracker> reachTrackerProvider, Provider<PinLockManager> pinLockManagerProvider, Provider<CrashManager> crashManagerProvider, Provider<ConsentStatusProvider> consentStatusProvider, Provider<DeviceInfoHelper> deviceInfoHelperProvider, Provider<UserActionServiceHelper> userActionServiceHelperProvider, Provider<LogoutEventManager> logoutEventManagerProvider, Provider<ConfigUpdater> configUpdaterProvider, Provider<UserAgentCreator> userAgentCreatorProvider) {
        this.trackerHelperProvider = trackerHelperProvider;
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
        this.userAgentCreatorProvider = userAgentCreatorProvider;
    }

    /**
     * Static factory that forwards its providers unchanged to the constructor.
     */
    public static MembersInjector<TermsAndConditionsActivity> create(Provider<Tracker> trackerHelperProvider, Provider<Preferences> preferencesProvider, Provider<LauncherBadge> launcherBadgeProvider, Provider<PayMailManager> payMailManagerProvider, Provider<BillingUserInventory> billingUserInventoryProvider, Provider<ReachTracker> reachTrackerProvider, Provider<PinLockManager> pinLockManagerProvider, Provider<CrashManager> crashManagerProvider, Provider<ConsentStatusProvider> consentStatusProvider, Provider<DeviceInfoHelper> deviceInfoHelperProvider, Provider<UserActionServiceHelper> userActionServiceHelperProvider, Provider<LogoutEventManager> logoutEventManagerProvider, Provider<ConfigUpdater> configUpdaterProvider, Provider<UserAgentCreator> userAgentCreatorProvider) {
        return new TermsAndConditionsActivity_MembersInjector(trackerHelperProvider, preferencesProvider, launcherBadgeProvider, payMailManagerProvider, billingUserInventoryProvider, reachTrackerProvider, pinLockManagerProvider, crashManagerProvider, consentStatusProvider, deviceInfoHelperProvider, userActionServiceHelperProvider, logoutEventManagerProvider, configUpdaterProvider, userAgentCreatorProvider);
    }

    @Override
    public void injectMembers(TermsAndConditionsActivity instance) {
        // Each of these setters assigns a member declared for BaseActivity, so these thirteen
        // lines cover the inherited dependencies.
        BaseActivity_MembersInjector.injectTrackerHelper(instance, trackerHelperProvider.get());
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
        // This dependency is the only one not routed through BaseActivity_MembersInjector.
        injectUserAgentCreator(instance, userAgentCreatorProvider.get());
    }

    /**
     * The field is assigned directly, so userAgentCreator on TermsAndConditionsActivity must not
     * be private, or this assignment would not compile from this class.
     */
    public static void injectUserAgentCreator(TermsAndConditionsActivity instance, UserAgentCreator userAgentCreator) {
        instance.userAgentCreator = userAgentCreator;
    }
}
