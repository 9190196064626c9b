/*
 * Fills every injected field of a HostActivity from twenty-eight javax.inject Providers held in
 * final fields. Thirteen of these fields are inherited from BaseActivity and fifteen are declared
 * by HostActivity. injectMembers first reuses the static setters of BaseActivity_MembersInjector
 * for the inherited fields, then calls this class's own static setters for the rest. Twenty-seven
 * values are fetched eagerly with get during injection. The PersistentCommandEnqueuer is instead
 * wrapped in a dagger Lazy, so it is only obtained when the activity first asks the Lazy for it.
 * The setters are public and static, so they can be called without an injector instance.
 */
package com.meltarix.portal.ui;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.mail.tracking.ReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.consents.ConsentStorage;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.helper.update.InAppUpdateSnackbarHelper;
import com.meltarix.portal.manager.AgofConfigBlock;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.notifications.launcher.LauncherBadge;
import com.meltarix.portal.pcl.MailPCLActionExecutor;
import com.meltarix.portal.push.PushProblemTracker;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.stats.AppStats;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.ui.permissionPlayOut.PermissionPlayOutHelper;
import com.meltarix.portal.ui.pinlock.PinLockManager;
import com.meltarix.portal.ui.rating.RatingDialogManager;
import com.meltarix.portal.util.TimeTracker;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

@SuppressWarnings("javadoc")
public final class HostActivity_MembersInjector implements MembersInjector<HostActivity> {
  /**
   * The first thirteen provider fields mirror those of BaseActivity_MembersInjector and feed the
   * fields HostActivity inherits. They are held here rather than taken from an instance of that
   * injector. A new inherited dependency would therefore need a provider and a setter call in both
   * classes for this injectMembers to fill it.
   */
  private final Provider<Tracker> trackerHelperProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LauncherBadge> launcherBadgeProvider;

  private final Provider<PayMailManager> payMailManagerProvider;

  private final Provider<BillingUserInventory> billingUserInventoryProvider;

  private final Provider<ReachTracker> reachTrackerProvider;

  private final Provider<PinLockManager> pinLockManagerProvider;

  private final Provider<CrashManager> crashManagerProvider;

  /**
   * Holds a Provider of ConsentStatusProvider despite the field name. It is separate from
   * consentStorageProvider, which supplies ConsentStorage.
   */
  private final Provider<ConsentStatusProvider> consentStatusProvider;

  private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private final Provider<UserActionServiceHelper> userActionServiceHelperProvider;

  private final Provider<LogoutEventManager> logoutEventManagerProvider;

  private final Provider<ConfigUpdater> configUpdaterProvider;

  /**
   * Providers from here on serve fields declared on HostActivity itself, written by the static
   * setters of this class.
   */
  private final Provider<AccountProviderClient> accountProviderClientProvider;

  private final Provider<PushProblemTracker> pushProblemTrackerProvider;

  private final Provider<MailPCLActionExecutor> mailPclActionExecutorProvider;

  private final Provider<RatingDialogManager> ratingDialogManagerProvider;

  private final Provider<AppStats> appStatsProvider;

  private final Provider<AgofConfigBlock> agofConfigBlockProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider;

  private final Provider<MailAppMonProxy> mailAppMonProxyProvider;

  /**
   * The HostActivityViewModelFactory itself, not a view model, is what gets stored on the
   * activity.
   */
  private final Provider<HostActivityViewModelFactory> viewModelFactoryProvider;

  private final Provider<TimeTracker> timeTrackerProvider;

  private final Provider<ConsentStorage> consentStorageProvider;

  private final Provider<InAppUpdateSnackbarHelper> inAppUpdateSnackbarHelperProvider;

  private final Provider<RxCommandExecutor> rxCommandExecutorProvider;

  /**
   * Unlike the other twenty-seven, this provider is never asked for a value during injection;
   * injectMembers wraps it in DoubleCheck.lazy instead.
   */
  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  /**
   * Takes the providers positionally: the inherited ones first, in the same order as
   * BaseActivity_MembersInjector, then the HostActivity ones. Each has a distinct generic type, so
   * a misplaced argument fails to compile instead of filling the wrong field.
   */
  public HostActivity_MembersInjector(Provider<Tracker> trackerHelperProvider,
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
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<PushProblemTracker> pushProblemTrackerProvider,
      Provider<MailPCLActionExecutor> mailPclActionExecutorProvider,
      Provider<RatingDialogManager> ratingDialogManagerProvider,
      Provider<AppStats> appStatsProvider,
      Provider<AgofConfigBlock> agofConfigBlockProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider,
      Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<HostActivityViewModelFactory> viewModelFactoryProvider,
      Provider<TimeTracker> timeTrackerProvider,
      Provider<ConsentStorage> consentStorageProvider,
      Provider<InAppUpdateSnackbarHelper> inAppUpdateSnackbarHelperProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider) {
    // Only references are stored here. No provider is asked for a value until injectMembers runs,
    // so building the injector creates none of the dependencies.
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
    this.accountProviderClientProvider = accountProviderClientProvider;
    this.pushProblemTrackerProvider = pushProblemTrackerProvider;
    this.mailPclActionExecutorProvider = mailPclActionExecutorProvider;
    this.ratingDialogManagerProvider = ratingDialogManagerProvider;
    this.appStatsProvider = appStatsProvider;
    this.agofConfigBlockProvider = agofConfigBlockProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.permissionPlayOutHelperProvider = permissionPlayOutHelperProvider;
    this.mailAppMonProxyProvider = mailAppMonProxyProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.timeTrackerProvider = timeTrackerProvider;
    this.consentStorageProvider = consentStorageProvider;
    this.inAppUpdateSnackbarHelperProvider = inAppUpdateSnackbarHelperProvider;
    this.rxCommandExecutorProvider = rxCommandExecutorProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
  }

  /**
   * Only forwards its twenty-eight arguments, unchanged and in order, to the constructor, and
   * returns the result as a MembersInjector<HostActivity>.
   */
  public static MembersInjector<HostActivity> create(
      Provider<Tracker> trackerHelperProvider,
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
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<PushProblemTracker> pushProblemTrackerProvider,
      Provider<MailPCLActionExecutor> mailPclActionExecutorProvider,
      Provider<RatingDialogManager> ratingDialogManagerProvider,
      Provider<AppStats> appStatsProvider,
      Provider<AgofConfigBlock> agofConfigBlockProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider,
      Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<HostActivityViewModelFactory> viewModelFactoryProvider,
      Provider<TimeTracker> timeTrackerProvider,
      Provider<ConsentStorage> consentStorageProvider,
      Provider<InAppUpdateSnackbarHelper> inAppUpdateSnackbarHelperProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider) {
    return new HostActivity_MembersInjector(trackerHelperProvider, preferencesProvider, launcherBadgeProvider, payMailManagerProvider, billingUserInventoryProvider, reachTrackerProvider, pinLockManagerProvider, crashManagerProvider, consentStatusProvider, deviceInfoHelperProvider, userActionServiceHelperProvider, logoutEventManagerProvider, configUpdaterProvider, accountProviderClientProvider, pushProblemTrackerProvider, mailPclActionExecutorProvider, ratingDialogManagerProvider, appStatsProvider, agofConfigBlockProvider, featureManagerProvider, permissionPlayOutHelperProvider, mailAppMonProxyProvider, viewModelFactoryProvider, timeTrackerProvider, consentStorageProvider, inAppUpdateSnackbarHelperProvider, rxCommandExecutorProvider, persistentCommandEnqueuerProvider);
  }

  /**
   * Passing a HostActivity to the BaseActivity setters compiles only because HostActivity is a
   * BaseActivity, so those calls would break if that inheritance changed. Inherited fields are
   * filled before the HostActivity ones, and values are fetched one at a time in this order. Any
   * side effects of building a dependency therefore happen in that order, and an exception from
   * one get leaves every later field unset.
   */
  @Override
  public void injectMembers(HostActivity instance) {
    // Inherited fields go through BaseActivity_MembersInjector's setters, so the assignment for
    // each of them lives in one place and this class only supplies the values.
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
    // From here this class's own setters fill the fields HostActivity declares.
    injectAccountProviderClient(instance, accountProviderClientProvider.get());
    injectPushProblemTracker(instance, pushProblemTrackerProvider.get());
    injectMailPclActionExecutor(instance, mailPclActionExecutorProvider.get());
    injectRatingDialogManager(instance, ratingDialogManagerProvider.get());
    injectAppStats(instance, appStatsProvider.get());
    injectAgofConfigBlock(instance, agofConfigBlockProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectPermissionPlayOutHelper(instance, permissionPlayOutHelperProvider.get());
    injectMailAppMonProxy(instance, mailAppMonProxyProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectTimeTracker(instance, timeTrackerProvider.get());
    injectConsentStorage(instance, consentStorageProvider.get());
    injectInAppUpdateSnackbarHelper(instance, inAppUpdateSnackbarHelperProvider.get());
    injectRxCommandExecutor(instance, rxCommandExecutorProvider.get());
    // DoubleCheck.lazy wraps the provider in a dagger Lazy. The Lazy calls the provider only on
    // its own first get, returns the cached value on later calls, and guards that first call
    // against concurrent use. Injecting one activity thus calls 27 providers at once and this one
    // 0 times, until the activity reads the Lazy.
    injectLazyPersistentCommandEnqueuer(instance, DoubleCheck.lazy(persistentCommandEnqueuerProvider));
  }

  /**
   * Each static setter assigns one field of the given activity with no checks: a null instance
   * throws NullPointerException, and a null value is stored as is. The fields must remain visible
   * to this package for these assignments to compile.
   */
  public static void injectAccountProviderClient(HostActivity instance,
      AccountProviderClient accountProviderClient) {
    instance.accountProviderClient = accountProviderClient;
  }

  public static void injectPushProblemTracker(HostActivity instance,
      PushProblemTracker pushProblemTracker) {
    instance.pushProblemTracker = pushProblemTracker;
  }

  public static void injectMailPclActionExecutor(HostActivity instance,
      MailPCLActionExecutor mailPclActionExecutor) {
    instance.mailPclActionExecutor = mailPclActionExecutor;
  }

  public static void injectRatingDialogManager(HostActivity instance,
      RatingDialogManager ratingDialogManager) {
    instance.ratingDialogManager = ratingDialogManager;
  }

  public static void injectAppStats(HostActivity instance, AppStats appStats) {
    instance.appStats = appStats;
  }

  public static void injectAgofConfigBlock(HostActivity instance, AgofConfigBlock agofConfigBlock) {
    instance.agofConfigBlock = agofConfigBlock;
  }

  public static void injectFeatureManager(HostActivity instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectPermissionPlayOutHelper(HostActivity instance,
      PermissionPlayOutHelper permissionPlayOutHelper) {
    instance.permissionPlayOutHelper = permissionPlayOutHelper;
  }

  public static void injectMailAppMonProxy(HostActivity instance,
      MailAppMonProxy mailAppMonProxy) {
    instance.mailAppMonProxy = mailAppMonProxy;
  }

  public static void injectViewModelFactory(HostActivity instance,
      HostActivityViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectTimeTracker(HostActivity instance, TimeTracker timeTracker) {
    instance.timeTracker = timeTracker;
  }

  public static void injectConsentStorage(HostActivity instance, ConsentStorage consentStorage) {
    instance.consentStorage = consentStorage;
  }

  public static void injectInAppUpdateSnackbarHelper(HostActivity instance,
      InAppUpdateSnackbarHelper inAppUpdateSnackbarHelper) {
    instance.inAppUpdateSnackbarHelper = inAppUpdateSnackbarHelper;
  }

  public static void injectRxCommandExecutor(HostActivity instance,
      RxCommandExecutor rxCommandExecutor) {
    instance.rxCommandExecutor = rxCommandExecutor;
  }

  /**
   * Stores the Lazy wrapper, not a PersistentCommandEnqueuer, so the activity's field holds a
   * Lazy<PersistentCommandEnqueuer>. Code in the activity reaches the enqueuer through that Lazy's
   * get.
   */
  public static void injectLazyPersistentCommandEnqueuer(HostActivity instance,
      Lazy<PersistentCommandEnqueuer> lazyPersistentCommandEnqueuer) {
    instance.lazyPersistentCommandEnqueuer = lazyPersistentCommandEnqueuer;
  }
}
