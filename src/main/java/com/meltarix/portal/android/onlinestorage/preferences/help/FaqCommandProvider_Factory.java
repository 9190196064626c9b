/*
 * Builds FaqCommandProvider objects for Dagger's object graph. The constructor stores one Provider
 * per dependency. Each get() call asks every Provider for a value and passes all six to
 * newInstance, which calls the FaqCommandProvider constructor. create is a static shortcut for the
 * constructor, and newInstance lets a caller that already holds the dependencies build the object
 * directly. Nothing is cached here, so whether two get() results share dependencies depends only
 * on the Providers passed in.
 */
package com.meltarix.portal.android.onlinestorage.preferences.help;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.PackageInformation;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FaqCommandProvider_Factory implements Factory<FaqCommandProvider> {
  /**
   * The six dependencies are held as Providers rather than values, so each one is resolved only
   * when get() runs, not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider;

  private final Provider<PackageInformation> packageInformationProvider;

  private final Provider<FaqConfig> faqConfigProvider;

  private final Provider<DeveloperPreferences> developerPreferencesProvider;

  private final Provider<OkHttpClient> okhttpClientProvider;

  public FaqCommandProvider_Factory(
      Provider<Context> contextProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider,
      Provider<PackageInformation> packageInformationProvider,
      Provider<FaqConfig> faqConfigProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<OkHttpClient> okhttpClientProvider) {
    this.contextProvider = contextProvider;
    this.onlineStorageAccountManagerProvider = onlineStorageAccountManagerProvider;
    this.packageInformationProvider = packageInformationProvider;
    this.faqConfigProvider = faqConfigProvider;
    this.developerPreferencesProvider = developerPreferencesProvider;
    this.okhttpClientProvider = okhttpClientProvider;
  }

  @Override
  public FaqCommandProvider get() {
    // The Providers are queried in constructor-parameter order, and a new FaqCommandProvider is
    // built on every call.
    return newInstance(contextProvider.get(), onlineStorageAccountManagerProvider.get(), packageInformationProvider.get(), faqConfigProvider.get(), developerPreferencesProvider.get(), okhttpClientProvider.get());
  }

  /**
   * Takes the same arguments in the same order as the constructor and only forwards them.
   */
  public static FaqCommandProvider_Factory create(
      Provider<Context> contextProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider,
      Provider<PackageInformation> packageInformationProvider,
      Provider<FaqConfig> faqConfigProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<OkHttpClient> okhttpClientProvider) {
    return new FaqCommandProvider_Factory(contextProvider, onlineStorageAccountManagerProvider, packageInformationProvider, faqConfigProvider, developerPreferencesProvider, okhttpClientProvider);
  }

  /**
   * The argument order must stay identical to FaqCommandProvider's constructor, because the values
   * are passed straight through by position.
   */
  public static FaqCommandProvider newInstance(Context context,
      OnlineStorageAccountManager onlineStorageAccountManager,
      PackageInformation packageInformation, FaqConfig faqConfig,
      DeveloperPreferences developerPreferences, OkHttpClient okhttpClient) {
    return new FaqCommandProvider(context, onlineStorageAccountManager, packageInformation, faqConfig, developerPreferences, okhttpClient);
  }
}
