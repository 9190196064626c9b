/*
 * Fills the injected fields of a TargetOperationActivity from three Providers under dagger's
 * MembersInjector contract. injectMembers first sets the inherited fields through the injectors of
 * AccountStateAwareActivity and BaseFileListActivity, then this class's own loginHelper and
 * tracker. Each static inject method writes a single field and can be used on its own.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.utils.LoginHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TargetOperationActivity_MembersInjector implements MembersInjector<TargetOperationActivity> {
  private final Provider<OnlineStorageAccountManager> accountManagerProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<Tracker> trackerProvider;

  public TargetOperationActivity_MembersInjector(Provider<OnlineStorageAccountManager> accountManagerProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<Tracker> trackerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<TargetOperationActivity> create(
      Provider<OnlineStorageAccountManager> accountManagerProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<Tracker> trackerProvider) {
    return new TargetOperationActivity_MembersInjector(accountManagerProvider, loginHelperProvider, trackerProvider);
  }

  @Override
  public void injectMembers(TargetOperationActivity instance) {
    AccountStateAwareActivity_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    BaseFileListActivity_MembersInjector.injectLoginHelper(instance, loginHelperProvider.get());
    // loginHelperProvider.get() is called separately for the BaseFileListActivity field and for
    // this class's field, so whether both hold the same instance depends on the provider.
    injectLoginHelper(instance, loginHelperProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectLoginHelper(TargetOperationActivity instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }

  public static void injectTracker(TargetOperationActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
