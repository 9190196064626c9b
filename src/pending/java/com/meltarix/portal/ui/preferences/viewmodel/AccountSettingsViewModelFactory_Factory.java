/*
 * Builds AccountSettingsViewModelFactory objects for Dagger from providers of a
 * PostAviseRequestManager, a ConnectivityManagerWrapper and an AccountRemover, fetching from each
 * on every get() call.
 */
package com.meltarix.portal.ui.preferences.viewmodel;

import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.ui.post.PostAviseRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSettingsViewModelFactory_Factory implements Factory<AccountSettingsViewModelFactory> {
  private final Provider<PostAviseRequestManager> postAviseRequestManagerProvider;

  /**
   * Supplies a ConnectivityManagerWrapper even though the field name drops the word Wrapper.
   */
  private final Provider<ConnectivityManagerWrapper> connectivityManagerProvider;

  private final Provider<AccountRemover> accountRemoverProvider;

  public AccountSettingsViewModelFactory_Factory(
      Provider<PostAviseRequestManager> postAviseRequestManagerProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerProvider,
      Provider<AccountRemover> accountRemoverProvider) {
    this.postAviseRequestManagerProvider = postAviseRequestManagerProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.accountRemoverProvider = accountRemoverProvider;
  }

  @Override
  public AccountSettingsViewModelFactory get() {
    // Each call builds a new factory object with the providers' current values, and the arguments
    // keep the constructor's order.
    return newInstance(
        postAviseRequestManagerProvider.get(),
        connectivityManagerProvider.get(),
        accountRemoverProvider.get());
  }

  public static AccountSettingsViewModelFactory_Factory create(
      Provider<PostAviseRequestManager> postAviseRequestManagerProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerProvider,
      Provider<AccountRemover> accountRemoverProvider) {
    return new AccountSettingsViewModelFactory_Factory(
        postAviseRequestManagerProvider, connectivityManagerProvider, accountRemoverProvider);
  }

  /**
   * Lets callers build the object from ready dependencies without any provider.
   */
  public static AccountSettingsViewModelFactory newInstance(
      PostAviseRequestManager postAviseRequestManager,
      ConnectivityManagerWrapper connectivityManagerWrapper,
      AccountRemover accountRemover) {
    return new AccountSettingsViewModelFactory(
        postAviseRequestManager, connectivityManagerWrapper, accountRemover);
  }
}
