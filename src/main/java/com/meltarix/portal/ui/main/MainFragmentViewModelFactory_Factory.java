/*
 * Builds MainFragmentViewModelFactory objects for Dagger. The constructor keeps three providers,
 * and every call to get asks each of them for a value and passes the three values to newInstance,
 * which calls the factory's constructor. The static create wraps providers into this class, while
 * newInstance builds directly from values a caller already holds.
 */
package com.meltarix.portal.ui.main;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.helper.FolderHelperWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainFragmentViewModelFactory_Factory implements Factory<MainFragmentViewModelFactory> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<FolderHelperWrapper> folderHelperWrapperProvider;

  private final Provider<FolderDao> folderDaoProvider;

  public MainFragmentViewModelFactory_Factory(Provider<Preferences> preferencesProvider,
      Provider<FolderHelperWrapper> folderHelperWrapperProvider,
      Provider<FolderDao> folderDaoProvider) {
    this.preferencesProvider = preferencesProvider;
    this.folderHelperWrapperProvider = folderHelperWrapperProvider;
    this.folderDaoProvider = folderDaoProvider;
  }

  @Override
  public MainFragmentViewModelFactory get() {
    // Nothing is cached here: every get asks the providers again and builds a new
    // MainFragmentViewModelFactory, so any sharing of preferences, helper or DAO depends only on
    // how the providers are scoped.
    return newInstance(preferencesProvider.get(), folderHelperWrapperProvider.get(), folderDaoProvider.get());
  }

  public static MainFragmentViewModelFactory_Factory create(
      Provider<Preferences> preferencesProvider,
      Provider<FolderHelperWrapper> folderHelperWrapperProvider,
      Provider<FolderDao> folderDaoProvider) {
    return new MainFragmentViewModelFactory_Factory(preferencesProvider, folderHelperWrapperProvider, folderDaoProvider);
  }

  public static MainFragmentViewModelFactory newInstance(Preferences preferences,
      FolderHelperWrapper folderHelperWrapper, FolderDao folderDao) {
    return new MainFragmentViewModelFactory(preferences, folderHelperWrapper, folderDao);
  }
}
