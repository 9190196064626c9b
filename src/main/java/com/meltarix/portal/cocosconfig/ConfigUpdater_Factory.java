/*
 * Dagger factory that builds ConfigUpdater objects from five providers: the force-update
 * controller, command provider, time provider, config handler and coroutine dispatcher. The
 * constructor and create only store the providers, so no dependency is resolved until get is
 * called. Each get asks every provider for a value in constructor order and hands them to
 * newInstance, so whether a dependency is shared or new is decided by its provider, not here.
 * newInstance can also be called directly with ready-made dependencies.
 */
package com.meltarix.portal.cocosconfig;

import com.meltarix.portal.android.lib.forceupdate.ForceUpdateController;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.util.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConfigUpdater_Factory implements Factory<ConfigUpdater> {
  private final Provider<ForceUpdateController> forceUpdateControllerProvider;

  private final Provider<CocosCommandProvider> commandProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<ConfigHandler> configHandlerProvider;

  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public ConfigUpdater_Factory(Provider<ForceUpdateController> forceUpdateControllerProvider,
      Provider<CocosCommandProvider> commandProvider, Provider<TimeProvider> timeProvider,
      Provider<ConfigHandler> configHandlerProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    // Providers are kept unresolved here; resolving them now would create dependencies before any
    // ConfigUpdater is requested.
    this.forceUpdateControllerProvider = forceUpdateControllerProvider;
    this.commandProvider = commandProvider;
    this.timeProvider = timeProvider;
    this.configHandlerProvider = configHandlerProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public ConfigUpdater get() {
    // A new ConfigUpdater is built on every call; this factory keeps no instance.
    return newInstance(forceUpdateControllerProvider.get(), commandProvider.get(), timeProvider.get(), configHandlerProvider.get(), coroutineDispatcherProvider.get());
  }

  public static ConfigUpdater_Factory create(
      Provider<ForceUpdateController> forceUpdateControllerProvider,
      Provider<CocosCommandProvider> commandProvider, Provider<TimeProvider> timeProvider,
      Provider<ConfigHandler> configHandlerProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    // Returns a new factory around the given providers each time it is called.
    return new ConfigUpdater_Factory(forceUpdateControllerProvider, commandProvider, timeProvider, configHandlerProvider, coroutineDispatcherProvider);
  }

  public static ConfigUpdater newInstance(ForceUpdateController forceUpdateController,
      CocosCommandProvider commandProvider, TimeProvider timeProvider,
      ConfigHandler configHandler, CoroutineDispatcher coroutineDispatcher) {
    // Arguments are passed in the same order as the ConfigUpdater constructor declares them.
    return new ConfigUpdater(forceUpdateController, commandProvider, timeProvider, configHandler, coroutineDispatcher);
  }
}
