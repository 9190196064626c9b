/*
 * Dagger members injector that sets four fields of an existing LoginFailedDialogFragment from
 * providers. injectMembers resolves each provider and passes the value to a static inject method,
 * which assigns it straight to the fragment's field, so those fields must be reachable from this
 * package.
 */
package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cleaning.AccountRemover;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LoginFailedDialogFragment_MembersInjector
    implements MembersInjector<LoginFailedDialogFragment> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<Tracker> trackerHelperProvider;

  private final Provider<AccountRemover> accountRemoverProvider;

  /**
   * Declared as a provider of CoroutineDispatcher, and its value is stored in the fragment's field
   * named coroutineContext.
   */
  private final Provider<CoroutineDispatcher> coroutineContextProvider;

  public LoginFailedDialogFragment_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<Tracker> trackerHelperProvider, Provider<AccountRemover> accountRemoverProvider,
      Provider<CoroutineDispatcher> coroutineContextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.trackerHelperProvider = trackerHelperProvider;
    this.accountRemoverProvider = accountRemoverProvider;
    this.coroutineContextProvider = coroutineContextProvider;
  }

  public static MembersInjector<LoginFailedDialogFragment> create(
      Provider<Preferences> preferencesProvider, Provider<Tracker> trackerHelperProvider,
      Provider<AccountRemover> accountRemoverProvider,
      Provider<CoroutineDispatcher> coroutineContextProvider) {
    return new LoginFailedDialogFragment_MembersInjector(preferencesProvider, trackerHelperProvider,
        accountRemoverProvider, coroutineContextProvider);
  }

  /**
   * Sets all four fields in a fixed order, resolving every provider again on each call, so
   * injecting the same fragment twice replaces the earlier values.
   */
  @Override
  public void injectMembers(LoginFailedDialogFragment instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectTrackerHelper(instance, trackerHelperProvider.get());
    injectAccountRemover(instance, accountRemoverProvider.get());
    injectCoroutineContext(instance, coroutineContextProvider.get());
  }

  public static void injectPreferences(LoginFailedDialogFragment instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * Takes a Tracker and stores it in the field named trackerHelper.
   */
  public static void injectTrackerHelper(LoginFailedDialogFragment instance,
      Tracker trackerHelper) {
    instance.trackerHelper = trackerHelper;
  }

  public static void injectAccountRemover(LoginFailedDialogFragment instance,
      AccountRemover accountRemover) {
    instance.accountRemover = accountRemover;
  }

  /**
   * Assigns the dispatcher as given, with no null check.
   */
  public static void injectCoroutineContext(LoginFailedDialogFragment instance,
      CoroutineDispatcher coroutineContext) {
    instance.coroutineContext = coroutineContext;
  }
}
