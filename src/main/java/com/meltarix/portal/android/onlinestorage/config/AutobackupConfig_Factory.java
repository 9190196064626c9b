/*
 * Builds AutobackupConfig objects for Dagger. The factory keeps a Context provider and a
 * DeveloperPreferences provider. Each get() asks both for a value and hands the pair to the static
 * newInstance, which calls the AutobackupConfig constructor.
 */
package com.meltarix.portal.android.onlinestorage.config;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutobackupConfig_Factory implements Factory<AutobackupConfig> {
  private final Provider<Context> contextProvider;

  private final Provider<DeveloperPreferences> developerPreferencesProvider;

  public AutobackupConfig_Factory(
      Provider<Context> contextProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.developerPreferencesProvider = developerPreferencesProvider;
  }

  /**
   * Every call constructs a new AutobackupConfig. The context provider is asked before the
   * preferences provider because Java evaluates arguments left to right.
   */
  @Override
  public AutobackupConfig get() {
    return newInstance(contextProvider.get(), developerPreferencesProvider.get());
  }

  public static AutobackupConfig_Factory create(
      Provider<Context> contextProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider) {
    return new AutobackupConfig_Factory(contextProvider, developerPreferencesProvider);
  }

  public static AutobackupConfig newInstance(Context context,
      DeveloperPreferences developerPreferences) {
    return new AutobackupConfig(context, developerPreferences);
  }
}
