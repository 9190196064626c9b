/*
 * Supplies DeveloperPreferences to Dagger. get() asks the stored Context provider for a Context
 * and passes it to the static newInstance, which calls the DeveloperPreferences constructor, so
 * every call yields a new object.
 */
package com.meltarix.portal.android.onlinestorage.developer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeveloperPreferences_Factory implements Factory<DeveloperPreferences> {
  private final Provider<Context> contextProvider;

  public DeveloperPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeveloperPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static DeveloperPreferences_Factory create(Provider<Context> contextProvider) {
    return new DeveloperPreferences_Factory(contextProvider);
  }

  public static DeveloperPreferences newInstance(Context context) {
    return new DeveloperPreferences(context);
  }
}
