/*
 * Builds ShoppingListViewModelFactory objects under Dagger's Factory contract from five providers:
 * repository, order converter, tracker, PCL message provider and preferences. The constructor and
 * create only store the providers. get resolves each provider in argument order and passes the
 * values to newInstance, which calls the factory's constructor. Because newInstance is static, a
 * caller that already holds the five objects can build the factory without any providers.
 */
package com.meltarix.portal.trackandtrace.ui.orders.viewmodel;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.trackandtrace.OrderConverter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached here: each get call resolves all five providers again and constructs a new
 * ShoppingListViewModelFactory.
 */
public final class ShoppingListViewModelFactory_Factory implements Factory<ShoppingListViewModelFactory> {
  private final Provider<TrackAndTraceRepo> trackAndTraceRepoProvider;

  private final Provider<OrderConverter> orderConverterProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<MailPclMessageProvider> mailPclMessageProvider;

  private final Provider<Preferences> preferencesProvider;

  public ShoppingListViewModelFactory_Factory(
      Provider<TrackAndTraceRepo> trackAndTraceRepoProvider,
      Provider<OrderConverter> orderConverterProvider, Provider<Tracker> trackerProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<Preferences> preferencesProvider) {
    this.trackAndTraceRepoProvider = trackAndTraceRepoProvider;
    this.orderConverterProvider = orderConverterProvider;
    this.trackerProvider = trackerProvider;
    this.mailPclMessageProvider = mailPclMessageProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ShoppingListViewModelFactory get() {
    // Providers are resolved left to right. An exception from one of them ends the call before the
    // later providers are asked.
    return newInstance(trackAndTraceRepoProvider.get(), orderConverterProvider.get(), trackerProvider.get(), mailPclMessageProvider.get(), preferencesProvider.get());
  }

  public static ShoppingListViewModelFactory_Factory create(
      Provider<TrackAndTraceRepo> trackAndTraceRepoProvider,
      Provider<OrderConverter> orderConverterProvider, Provider<Tracker> trackerProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<Preferences> preferencesProvider) {
    return new ShoppingListViewModelFactory_Factory(trackAndTraceRepoProvider, orderConverterProvider, trackerProvider, mailPclMessageProvider, preferencesProvider);
  }

  public static ShoppingListViewModelFactory newInstance(TrackAndTraceRepo trackAndTraceRepo,
      OrderConverter orderConverter, Tracker tracker,
      MailPclMessageProvider mailPclMessageProvider, Preferences preferences) {
    return new ShoppingListViewModelFactory(trackAndTraceRepo, orderConverter, tracker, mailPclMessageProvider, preferences);
  }
}
