/*
 * Builds PersistentCommandEnqueuer instances for Dagger. Each get() call pulls a Preferences,
 * RxCommandExecutor and OperationEnqueuer from the three held providers and passes them to the
 * constructor in that order. Whether those objects are shared between calls depends on the
 * providers, not on this class.
 */
package com.meltarix.portal.service;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistentCommandEnqueuer_Factory implements Factory<PersistentCommandEnqueuer> {
  /**
   * Providers are kept rather than values, so each dependency is resolved when get() runs, not
   * when the factory is built.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<RxCommandExecutor> rxCommandExecutorProvider;

  private final Provider<OperationEnqueuer> operationEnqueuerProvider;

  public PersistentCommandEnqueuer_Factory(
      Provider<Preferences> preferencesProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<OperationEnqueuer> operationEnqueuerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.rxCommandExecutorProvider = rxCommandExecutorProvider;
    this.operationEnqueuerProvider = operationEnqueuerProvider;
  }

  @Override
  public PersistentCommandEnqueuer get() {
    return newInstance(preferencesProvider.get(), rxCommandExecutorProvider.get(), operationEnqueuerProvider.get());
  }

  public static PersistentCommandEnqueuer_Factory create(Provider<Preferences> preferencesProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<OperationEnqueuer> operationEnqueuerProvider) {
    return new PersistentCommandEnqueuer_Factory(preferencesProvider, rxCommandExecutorProvider, operationEnqueuerProvider);
  }

  /**
   * Static path for callers that already hold the three dependencies. get() delegates here, so
   * both routes construct the enqueuer the same way.
   */
  public static PersistentCommandEnqueuer newInstance(Preferences preferences,
      RxCommandExecutor rxCommandExecutor, OperationEnqueuer operationEnqueuer) {
    return new PersistentCommandEnqueuer(preferences, rxCommandExecutor, operationEnqueuer);
  }
}
