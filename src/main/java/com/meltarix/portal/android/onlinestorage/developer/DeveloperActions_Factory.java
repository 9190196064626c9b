/*
 * Assembles DeveloperActions instances for Dagger from fourteen dependencies held as providers.
 * Among them are DeveloperPreferences, the ApplyAppSettingsCommandProvider that
 * ApplyAppSettingsCommandProvider_Factory builds, several advertising and onboarding stores, and a
 * CocosPCLConfiguration. The constructor or create only keeps the providers. get() resolves one
 * value from each and passes them all to newInstance, which calls the DeveloperActions
 * constructor. Code that already holds the objects can call newInstance directly and bypass the
 * providers.
 */
package com.meltarix.portal.android.onlinestorage.developer;

import android.content.Context;

import com.meltarix.android.pcl.controller.CocosPCLConfiguration;
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessageStore;
import com.meltarix.portal.android.onlinestorage.advertising.onboarding.OnboardingStore;
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig;
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig;
import com.meltarix.portal.android.onlinestorage.config.cocos.ApplyAppSettingsCommandProvider;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertisingPreferences;
import com.meltarix.portal.android.onlinestorage.mediabackup.notification.NotificationManager;
import com.meltarix.portal.android.onlinestorage.preferences.help.FaqCommandProvider;
import com.meltarix.portal.android.onlinestorage.push.PushMessageHandler;
import com.meltarix.portal.android.onlinestorage.search.timeline.searchspotlight.TimelineSearchSpotlightStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so a component can hold it as a Provider of DeveloperActions. Apart
 * from the fourteen final provider references it keeps no state.
 */
public final class DeveloperActions_Factory implements Factory<DeveloperActions> {
  /**
   * Nothing is resolved when the factory is built; each provider is asked only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DeveloperPreferences> developerPreferencesProvider;

  private final Provider<DevelopmentConfig> developmentConfigProvider;

  private final Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider;

  /**
   * Despite its name, this field holds a Provider of FaqCommandProvider, not a FaqCommandProvider
   * itself; calling get() on it yields the FaqCommandProvider. The applyAppSettingsCommandProvider
   * field below follows the same pattern for ApplyAppSettingsCommandProvider.
   */
  private final Provider<FaqCommandProvider> faqCommandProvider;

  private final Provider<PushMessageHandler> pushMessageHandlerProvider;

  private final Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider;

  /**
   * NotificationManager here is the application's own class from the mediabackup notification
   * package, as the import shows, not the Android framework service of the same name.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<TimelineSearchSpotlightStore> timelineSearchSpotlightStoreProvider;

  private final Provider<AttentionMessageStore> attentionMessageStoreProvider;

  private final Provider<OnboardingStore> onboardingStoreProvider;

  private final Provider<AutoBackupAdvertisingPreferences> autoBackupAdvertisingPreferencesProvider;

  private final Provider<CocosPCLConfiguration> cocosPCLConfigurationProvider;

  /**
   * Feeds in the ApplyAppSettingsCommandProvider, so building DeveloperActions through get() also
   * resolves everything that type's own provider needs.
   */
  private final Provider<ApplyAppSettingsCommandProvider> applyAppSettingsCommandProvider;

  public DeveloperActions_Factory(Provider<Context> contextProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<DevelopmentConfig> developmentConfigProvider,
      Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider,
      Provider<FaqCommandProvider> faqCommandProvider,
      Provider<PushMessageHandler> pushMessageHandlerProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<TimelineSearchSpotlightStore> timelineSearchSpotlightStoreProvider,
      Provider<AttentionMessageStore> attentionMessageStoreProvider,
      Provider<OnboardingStore> onboardingStoreProvider,
      Provider<AutoBackupAdvertisingPreferences> autoBackupAdvertisingPreferencesProvider,
      Provider<CocosPCLConfiguration> cocosPCLConfigurationProvider,
      Provider<ApplyAppSettingsCommandProvider> applyAppSettingsCommandProvider) {
    // References are copied without null checks. A null provider is only noticed when get() calls
    // it and throws a NullPointerException.
    this.contextProvider = contextProvider;
    this.developerPreferencesProvider = developerPreferencesProvider;
    this.developmentConfigProvider = developmentConfigProvider;
    this.experimentalFeaturesConfigProvider = experimentalFeaturesConfigProvider;
    this.faqCommandProvider = faqCommandProvider;
    this.pushMessageHandlerProvider = pushMessageHandlerProvider;
    this.autoBackupAdvertisingProvider = autoBackupAdvertisingProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.timelineSearchSpotlightStoreProvider = timelineSearchSpotlightStoreProvider;
    this.attentionMessageStoreProvider = attentionMessageStoreProvider;
    this.onboardingStoreProvider = onboardingStoreProvider;
    this.autoBackupAdvertisingPreferencesProvider = autoBackupAdvertisingPreferencesProvider;
    this.cocosPCLConfigurationProvider = cocosPCLConfigurationProvider;
    this.applyAppSettingsCommandProvider = applyAppSettingsCommandProvider;
  }

  /**
   * Each call constructs a new DeveloperActions. Arguments are evaluated left to right, so the
   * context provider is asked first and the ApplyAppSettingsCommandProvider provider last. If one
   * throws, the remaining providers are not called and no object is built.
   */
  @Override
  public DeveloperActions get() {
    return newInstance(contextProvider.get(), developerPreferencesProvider.get(), developmentConfigProvider.get(), experimentalFeaturesConfigProvider.get(), faqCommandProvider.get(), pushMessageHandlerProvider.get(), autoBackupAdvertisingProvider.get(), notificationManagerProvider.get(), timelineSearchSpotlightStoreProvider.get(), attentionMessageStoreProvider.get(), onboardingStoreProvider.get(), autoBackupAdvertisingPreferencesProvider.get(), cocosPCLConfigurationProvider.get(), applyAppSettingsCommandProvider.get());
  }

  /**
   * Static entry point whose parameters mirror the constructor. Because all fourteen parameter
   * types are distinct, a misordered call fails to compile rather than swapping dependencies.
   */
  public static DeveloperActions_Factory create(Provider<Context> contextProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<DevelopmentConfig> developmentConfigProvider,
      Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider,
      Provider<FaqCommandProvider> faqCommandProvider,
      Provider<PushMessageHandler> pushMessageHandlerProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<TimelineSearchSpotlightStore> timelineSearchSpotlightStoreProvider,
      Provider<AttentionMessageStore> attentionMessageStoreProvider,
      Provider<OnboardingStore> onboardingStoreProvider,
      Provider<AutoBackupAdvertisingPreferences> autoBackupAdvertisingPreferencesProvider,
      Provider<CocosPCLConfiguration> cocosPCLConfigurationProvider,
      Provider<ApplyAppSettingsCommandProvider> applyAppSettingsCommandProvider) {
    return new DeveloperActions_Factory(contextProvider, developerPreferencesProvider, developmentConfigProvider, experimentalFeaturesConfigProvider, faqCommandProvider, pushMessageHandlerProvider, autoBackupAdvertisingProvider, notificationManagerProvider, timelineSearchSpotlightStoreProvider, attentionMessageStoreProvider, onboardingStoreProvider, autoBackupAdvertisingPreferencesProvider, cocosPCLConfigurationProvider, applyAppSettingsCommandProvider);
  }

  /**
   * Builds DeveloperActions from resolved values. It performs no checks and forwards every
   * argument unchanged, in the same order, to the constructor.
   */
  public static DeveloperActions newInstance(Context context,
      DeveloperPreferences developerPreferences, DevelopmentConfig developmentConfig,
      ExperimentalFeaturesConfig experimentalFeaturesConfig, FaqCommandProvider faqCommandProvider,
      PushMessageHandler pushMessageHandler, AutoBackupAdvertising autoBackupAdvertising,
      NotificationManager notificationManager,
      TimelineSearchSpotlightStore timelineSearchSpotlightStore,
      AttentionMessageStore attentionMessageStore, OnboardingStore onboardingStore,
      AutoBackupAdvertisingPreferences autoBackupAdvertisingPreferences,
      CocosPCLConfiguration cocosPCLConfiguration,
      ApplyAppSettingsCommandProvider applyAppSettingsCommandProvider) {
    return new DeveloperActions(context, developerPreferences, developmentConfig, experimentalFeaturesConfig, faqCommandProvider, pushMessageHandler, autoBackupAdvertising, notificationManager, timelineSearchSpotlightStore, attentionMessageStore, onboardingStore, autoBackupAdvertisingPreferences, cocosPCLConfiguration, applyAppSettingsCommandProvider);
  }
}
