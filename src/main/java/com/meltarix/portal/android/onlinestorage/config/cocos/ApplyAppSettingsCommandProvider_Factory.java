/*
 * Assembles ApplyAppSettingsCommandProvider instances for Dagger from fourteen dependencies, each
 * held as a Provider rather than as a ready value. The constructor, or create, only stores the
 * providers. get() then pulls one value from every provider and forwards all fourteen to
 * newInstance, which calls the ApplyAppSettingsCommandProvider constructor. newInstance can also
 * be called directly with resolved objects, skipping the providers. Among the inputs are an
 * AutobackupConfig and a DeveloperPreferences, the types that AutobackupConfig_Factory and
 * DeveloperPreferences_Factory build.
 */
package com.meltarix.portal.android.onlinestorage.config.cocos;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.advertising.attentionmessage.AttentionMessagesManager;
import com.meltarix.portal.android.onlinestorage.config.AutobackupConfig;
import com.meltarix.portal.android.onlinestorage.config.CrashTrackingConfig;
import com.meltarix.portal.android.onlinestorage.config.ExperimentalFeaturesConfig;
import com.meltarix.portal.android.onlinestorage.config.MonitoringConfig;
import com.meltarix.portal.android.onlinestorage.config.RegistrationConfig;
import com.meltarix.portal.android.onlinestorage.config.TrafficControlConfig;
import com.meltarix.portal.android.onlinestorage.config.UpsellingConfig;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.PackageInformation;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements Dagger's Factory, so a component can hold it wherever a Provider of
 * ApplyAppSettingsCommandProvider is needed. Its only state is the fourteen final provider
 * references.
 */
public final class ApplyAppSettingsCommandProvider_Factory implements Factory<ApplyAppSettingsCommandProvider> {
  /**
   * Providers are stored unresolved, so building the factory creates no dependency; values are
   * requested only inside get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider;

  private final Provider<PackageInformation> packageInformationProvider;

  private final Provider<CrashTrackingConfig> crashTrackingConfigProvider;

  private final Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider;

  private final Provider<MonitoringConfig> monitoringConfigProvider;

  private final Provider<RegistrationConfig> registrationConfigProvider;

  /**
   * Whether this returns a shared or a fresh AutobackupConfig is decided by the provider passed
   * in, not by this class.
   */
  private final Provider<AutobackupConfig> autobackupConfigProvider;

  private final Provider<UpsellingConfig> upsellingConfigProvider;

  private final Provider<TrafficControlConfig> trafficControlConfigProvider;

  private final Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider;

  private final Provider<AttentionMessagesManager> attentionMessagesManagerProvider;

  private final Provider<DeveloperPreferences> developerPreferencesProvider;

  /**
   * The OkHttpClient is the last argument, so this provider is the last one asked in get().
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApplyAppSettingsCommandProvider_Factory(
      Provider<Context> contextProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider,
      Provider<PackageInformation> packageInformationProvider,
      Provider<CrashTrackingConfig> crashTrackingConfigProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<MonitoringConfig> monitoringConfigProvider,
      Provider<RegistrationConfig> registrationConfigProvider,
      Provider<AutobackupConfig> autobackupConfigProvider,
      Provider<UpsellingConfig> upsellingConfigProvider,
      Provider<TrafficControlConfig> trafficControlConfigProvider,
      Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider,
      Provider<AttentionMessagesManager> attentionMessagesManagerProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The constructor only copies references and checks none of them for null. A null provider
    // shows up later as a NullPointerException when get() calls it.
    this.contextProvider = contextProvider;
    this.onlineStorageAccountManagerProvider = onlineStorageAccountManagerProvider;
    this.packageInformationProvider = packageInformationProvider;
    this.crashTrackingConfigProvider = crashTrackingConfigProvider;
    this.autoBackupAdvertisingProvider = autoBackupAdvertisingProvider;
    this.monitoringConfigProvider = monitoringConfigProvider;
    this.registrationConfigProvider = registrationConfigProvider;
    this.autobackupConfigProvider = autobackupConfigProvider;
    this.upsellingConfigProvider = upsellingConfigProvider;
    this.trafficControlConfigProvider = trafficControlConfigProvider;
    this.experimentalFeaturesConfigProvider = experimentalFeaturesConfigProvider;
    this.attentionMessagesManagerProvider = attentionMessagesManagerProvider;
    this.developerPreferencesProvider = developerPreferencesProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Each call builds a new ApplyAppSettingsCommandProvider. Java evaluates arguments left to
   * right, so the providers are asked in declaration order, context first and OkHttpClient last.
   * If any of them throws, the providers after it are not called and no instance is made.
   */
  @Override
  public ApplyAppSettingsCommandProvider get() {
    return newInstance(contextProvider.get(), onlineStorageAccountManagerProvider.get(), packageInformationProvider.get(), crashTrackingConfigProvider.get(), autoBackupAdvertisingProvider.get(), monitoringConfigProvider.get(), registrationConfigProvider.get(), autobackupConfigProvider.get(), upsellingConfigProvider.get(), trafficControlConfigProvider.get(), experimentalFeaturesConfigProvider.get(), attentionMessagesManagerProvider.get(), developerPreferencesProvider.get(), okHttpClientProvider.get());
  }

  /**
   * Static entry point whose parameters match the constructor one for one. All fourteen parameter
   * types differ, so passing them out of order fails to compile instead of silently mixing up
   * dependencies.
   */
  public static ApplyAppSettingsCommandProvider_Factory create(
      Provider<Context> contextProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider,
      Provider<PackageInformation> packageInformationProvider,
      Provider<CrashTrackingConfig> crashTrackingConfigProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<MonitoringConfig> monitoringConfigProvider,
      Provider<RegistrationConfig> registrationConfigProvider,
      Provider<AutobackupConfig> autobackupConfigProvider,
      Provider<UpsellingConfig> upsellingConfigProvider,
      Provider<TrafficControlConfig> trafficControlConfigProvider,
      Provider<ExperimentalFeaturesConfig> experimentalFeaturesConfigProvider,
      Provider<AttentionMessagesManager> attentionMessagesManagerProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Returns a fresh factory on each call; no provider is invoked here.
    return new ApplyAppSettingsCommandProvider_Factory(contextProvider, onlineStorageAccountManagerProvider, packageInformationProvider, crashTrackingConfigProvider, autoBackupAdvertisingProvider, monitoringConfigProvider, registrationConfigProvider, autobackupConfigProvider, upsellingConfigProvider, trafficControlConfigProvider, experimentalFeaturesConfigProvider, attentionMessagesManagerProvider, developerPreferencesProvider, okHttpClientProvider);
  }

  /**
   * Builds the object from already resolved values without any provider. It adds no checks of its
   * own, so each argument reaches the constructor unchanged and in the same order.
   */
  public static ApplyAppSettingsCommandProvider newInstance(Context context,
      OnlineStorageAccountManager onlineStorageAccountManager,
      PackageInformation packageInformation, CrashTrackingConfig crashTrackingConfig,
      AutoBackupAdvertising autoBackupAdvertising, MonitoringConfig monitoringConfig,
      RegistrationConfig registrationConfig, AutobackupConfig autobackupConfig,
      UpsellingConfig upsellingConfig, TrafficControlConfig trafficControlConfig,
      ExperimentalFeaturesConfig experimentalFeaturesConfig,
      AttentionMessagesManager attentionMessagesManager,
      DeveloperPreferences developerPreferences, OkHttpClient okHttpClient) {
    return new ApplyAppSettingsCommandProvider(context, onlineStorageAccountManager, packageInformation, crashTrackingConfig, autoBackupAdvertising, monitoringConfig, registrationConfig, autobackupConfig, upsellingConfig, trafficControlConfig, experimentalFeaturesConfig, attentionMessagesManager, developerPreferences, okHttpClient);
  }
}
