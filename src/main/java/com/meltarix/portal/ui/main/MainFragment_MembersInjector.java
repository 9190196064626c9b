/*
 * Fills the three injected fields of a MainFragment for Dagger. injectMembers takes one value from
 * each stored provider and writes it into tracker, mailIntentResolver and
 * mainFragmentViewModelFactory, in that order, through static helpers that can also be called on
 * their own. The helpers assign the fields directly, so those fields must stay non-private and
 * visible from this package. The fragment's code can rely on them only after injectMembers has
 * run.
 */
package com.meltarix.portal.ui.main;

import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.modules.MailIntentResolver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<MailModuleTracker> trackerProvider;

  private final Provider<MailIntentResolver> mailIntentResolverProvider;

  private final Provider<MainFragmentViewModelFactory> mainFragmentViewModelFactoryProvider;

  public MainFragment_MembersInjector(Provider<MailModuleTracker> trackerProvider,
      Provider<MailIntentResolver> mailIntentResolverProvider,
      Provider<MainFragmentViewModelFactory> mainFragmentViewModelFactoryProvider) {
    this.trackerProvider = trackerProvider;
    this.mailIntentResolverProvider = mailIntentResolverProvider;
    this.mainFragmentViewModelFactoryProvider = mainFragmentViewModelFactoryProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<MailModuleTracker> trackerProvider,
      Provider<MailIntentResolver> mailIntentResolverProvider,
      Provider<MainFragmentViewModelFactory> mainFragmentViewModelFactoryProvider) {
    return new MainFragment_MembersInjector(trackerProvider, mailIntentResolverProvider, mainFragmentViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Each call asks the providers anew, so injecting the same fragment twice overwrites all three
    // fields with whatever the providers return at that time.
    injectTracker(instance, trackerProvider.get());
    injectMailIntentResolver(instance, mailIntentResolverProvider.get());
    injectMainFragmentViewModelFactory(instance, mainFragmentViewModelFactoryProvider.get());
  }

  /**
   * Static, so a component can set this single field without building an injector; there is no
   * null check, and a null tracker is stored as it is.
   */
  public static void injectTracker(MainFragment instance, MailModuleTracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectMailIntentResolver(MainFragment instance,
      MailIntentResolver mailIntentResolver) {
    instance.mailIntentResolver = mailIntentResolver;
  }

  public static void injectMainFragmentViewModelFactory(MainFragment instance,
      MainFragmentViewModelFactory mainFragmentViewModelFactory) {
    instance.mainFragmentViewModelFactory = mainFragmentViewModelFactory;
  }
}
