/*
 * Dagger factory that builds MailLoginAdapter instances from seven providers, one for each
 * constructor argument. The instance form stores the providers and resolves all of them on each
 * get(); the static create() only wraps them in a factory, and the static newInstance() takes
 * already resolved values and skips the providers.
 */
package com.meltarix.portal.ui.login;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.commands.CocosCommandProvider;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.manager.ConfigHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailLoginAdapter_Factory implements Factory<MailLoginAdapter>  {
  /**
   * Each provider is kept unresolved until get(), so a dependency is looked up only when an
   * adapter is actually built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CocosCommandProvider> cocosCommandProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<CommandFactory> commandFactoryProvider;

  private final Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider;

  private final Provider<ConfigUpdater> configUpdaterProvider;

  private final Provider<ConfigHandler> configHandlerProvider;

  public MailLoginAdapter_Factory(Provider<Context> contextProvider,
      Provider<CocosCommandProvider> cocosCommandProvider,
      Provider<Preferences> preferencesProvider, Provider<CommandFactory> commandFactoryProvider,
      Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider,
      Provider<ConfigUpdater> configUpdaterProvider,
      Provider<ConfigHandler> configHandlerProvider) {
    this.contextProvider = contextProvider;
    this.cocosCommandProvider = cocosCommandProvider;
    this.preferencesProvider = preferencesProvider;
    this.commandFactoryProvider = commandFactoryProvider;
    this.authorizationCodeGrantHandlerProvider = authorizationCodeGrantHandlerProvider;
    this.configUpdaterProvider = configUpdaterProvider;
    this.configHandlerProvider = configHandlerProvider;
  }

  @Override
  public MailLoginAdapter get() {
    // Builds a new adapter on every call and keeps no reference to it. The providers are read in
    // the constructor's parameter order, so any change to MailLoginAdapter's constructor must be
    // matched here and in newInstance.
    return new MailLoginAdapter(contextProvider.get(), cocosCommandProvider.get(),
        preferencesProvider.get(), commandFactoryProvider.get(),
        authorizationCodeGrantHandlerProvider.get(), configUpdaterProvider.get(),
        configHandlerProvider.get());
  }

  /**
   * Only wraps the providers; none of them is resolved until get() runs.
   */
  public static MailLoginAdapter_Factory create(Provider<Context> contextProvider,
      Provider<CocosCommandProvider> cocosCommandProvider,
      Provider<Preferences> preferencesProvider, Provider<CommandFactory> commandFactoryProvider,
      Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider,
      Provider<ConfigUpdater> configUpdaterProvider,
      Provider<ConfigHandler> configHandlerProvider) {
    return new MailLoginAdapter_Factory(contextProvider, cocosCommandProvider, preferencesProvider,
        commandFactoryProvider, authorizationCodeGrantHandlerProvider, configUpdaterProvider,
        configHandlerProvider);
  }

  /**
   * Calls the constructor directly with values the caller has already resolved, leaving all seven
   * providers unused.
   */
  public static MailLoginAdapter newInstance(Context context, CocosCommandProvider cocosCommandProvider,
      Preferences preferences, CommandFactory commandFactory,
      AuthorizationCodeGrantHandler authorizationCodeGrantHandler, ConfigUpdater configUpdater,
      ConfigHandler configHandler) {
    return new MailLoginAdapter(context, cocosCommandProvider, preferences, commandFactory,
        authorizationCodeGrantHandler, configUpdater, configHandler);
  }
}
