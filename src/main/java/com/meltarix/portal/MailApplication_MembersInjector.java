/*
 * Fills the dependency fields of a MailApplication. The constructor stores eleven providers, and
 * injectMembers asks each one for its object and passes it to the matching static inject method,
 * which writes it straight into the application's field. Ten fields receive an instance fetched
 * during injection. The poll controller field instead receives a Dagger Lazy, so its object is
 * built only on first use. Each call to injectMembers calls the providers again, so whether
 * instances are shared depends on how those providers are scoped.
 */
package com.meltarix.portal;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.developer.DeveloperOptions;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.ProcessHelper;
import com.meltarix.portal.poll.PollController;
import com.meltarix.portal.tracking.ActivityLifecycleTracker;
import com.meltarix.portal.tracking.ActivityScreenTimeTracker;
import com.meltarix.portal.ui.pinlock.PinLockLifecycleObserver;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class MailApplication_MembersInjector implements MembersInjector<MailApplication> {
  /**
   * Each provider field is final and set once in the constructor. injectMembers reads all of them
   * on every call, so a null provider fails with a NullPointerException when injection runs.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<DeveloperOptions> developerOptionsProvider;

  private final Provider<PinLockLifecycleObserver> pinLockLifecycleObserverProvider;

  private final Provider<ProcessHelper> processHelperProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<MailAppMonProxy> mailAppMonProxyProvider;

  private final Provider<PollController> pollControllerProvider;

  private final Provider<ConsentStatusProvider> consentStatusProvider;

  private final Provider<ActivityScreenTimeTracker> activityScreenTimeTrackerProvider;

  private final Provider<GradleModuleInitializer> gradleModuleInitializerProvider;

  private final Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;

  /**
   * Keeps the providers as given without calling any provider's get, so building the injector
   * constructs none of the dependencies.
   */
  public MailApplication_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<DeveloperOptions> developerOptionsProvider,
      Provider<PinLockLifecycleObserver> pinLockLifecycleObserverProvider,
      Provider<ProcessHelper> processHelperProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<PollController> pollControllerProvider,
      Provider<ConsentStatusProvider> consentStatusProvider,
      Provider<ActivityScreenTimeTracker> activityScreenTimeTrackerProvider,
      Provider<GradleModuleInitializer> gradleModuleInitializerProvider,
      Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.developerOptionsProvider = developerOptionsProvider;
    this.pinLockLifecycleObserverProvider = pinLockLifecycleObserverProvider;
    this.processHelperProvider = processHelperProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.mailAppMonProxyProvider = mailAppMonProxyProvider;
    this.pollControllerProvider = pollControllerProvider;
    this.consentStatusProvider = consentStatusProvider;
    this.activityScreenTimeTrackerProvider = activityScreenTimeTrackerProvider;
    this.gradleModuleInitializerProvider = gradleModuleInitializerProvider;
    this.activityLifecycleTrackerProvider = activityLifecycleTrackerProvider;
  }

  /**
   * Static factory that only forwards its arguments to the constructor, returning the injector
   * behind the MembersInjector interface.
   */
  public static MembersInjector<MailApplication> create(
      Provider<Preferences> preferencesProvider,
      Provider<DeveloperOptions> developerOptionsProvider,
      Provider<PinLockLifecycleObserver> pinLockLifecycleObserverProvider,
      Provider<ProcessHelper> processHelperProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<PollController> pollControllerProvider,
      Provider<ConsentStatusProvider> consentStatusProvider,
      Provider<ActivityScreenTimeTracker> activityScreenTimeTrackerProvider,
      Provider<GradleModuleInitializer> gradleModuleInitializerProvider,
      Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider) {
    return new MailApplication_MembersInjector(preferencesProvider, developerOptionsProvider, pinLockLifecycleObserverProvider, processHelperProvider, featureManagerProvider, mailAppMonProxyProvider, pollControllerProvider, consentStatusProvider, activityScreenTimeTrackerProvider, gradleModuleInitializerProvider, activityLifecycleTrackerProvider);
  }

  /**
   * Assigns the fields one after another in this order, so any side effects of building a
   * dependency inside its provider happen in the same order. An exception from any get stops the
   * run and leaves the later fields unset.
   */
  @Override
  public void injectMembers(MailApplication instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectDeveloperOptions(instance, developerOptionsProvider.get());
    injectPinLockLifecycleObserver(instance, pinLockLifecycleObserverProvider.get());
    injectProcessHelper(instance, processHelperProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectMailAppMonProxy(instance, mailAppMonProxyProvider.get());
    // DoubleCheck.lazy wraps the provider rather than calling it, so no PollController is made
    // here. The first get on the stored Lazy builds it, and later calls return that same object.
    injectPollController(instance, DoubleCheck.lazy(pollControllerProvider));
    injectConsentStatusProvider(instance, consentStatusProvider.get());
    injectActivityScreenTimeTracker(instance, activityScreenTimeTrackerProvider.get());
    injectGradleModuleInitializer(instance, gradleModuleInitializerProvider.get());
    injectActivityLifecycleTracker(instance, activityLifecycleTrackerProvider.get());
  }

  /**
   * Writes the field directly, which needs MailApplication's field to be visible from this
   * package. There is no null check, so a null argument is stored as is.
   */
  public static void injectPreferences(MailApplication instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectDeveloperOptions(MailApplication instance,
      DeveloperOptions developerOptions) {
    instance.developerOptions = developerOptions;
  }

  public static void injectPinLockLifecycleObserver(MailApplication instance,
      PinLockLifecycleObserver pinLockLifecycleObserver) {
    instance.pinLockLifecycleObserver = pinLockLifecycleObserver;
  }

  public static void injectProcessHelper(MailApplication instance, ProcessHelper processHelper) {
    instance.processHelper = processHelper;
  }

  public static void injectFeatureManager(MailApplication instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectMailAppMonProxy(MailApplication instance,
      MailAppMonProxy mailAppMonProxy) {
    instance.mailAppMonProxy = mailAppMonProxy;
  }

  /**
   * Stores the Lazy wrapper itself, so the application must call get on it to reach the
   * controller.
   */
  public static void injectPollController(MailApplication instance,
      Lazy<PollController> pollController) {
    instance.pollController = pollController;
  }

  public static void injectConsentStatusProvider(MailApplication instance,
      ConsentStatusProvider consentStatusProvider) {
    instance.consentStatusProvider = consentStatusProvider;
  }

  public static void injectActivityScreenTimeTracker(MailApplication instance,
      ActivityScreenTimeTracker activityScreenTimeTracker) {
    instance.activityScreenTimeTracker = activityScreenTimeTracker;
  }

  public static void injectGradleModuleInitializer(MailApplication instance,
      GradleModuleInitializer gradleModuleInitializer) {
    instance.gradleModuleInitializer = gradleModuleInitializer;
  }

  public static void injectActivityLifecycleTracker(MailApplication instance,
      ActivityLifecycleTracker activityLifecycleTracker) {
    instance.activityLifecycleTracker = activityLifecycleTracker;
  }
}
