/*
 * Implements Dagger's MembersInjector for AndroidAccountUpdateHandlerCommand by holding three
 * providers and copying one value from each into the command's context, preferences and
 * accountRemover fields. injectMembers is the usual entry point, and the static inject methods let
 * each field be set on its own.
 */
package com.meltarix.portal.receiver;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.cleaning.AccountRemover;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AndroidAccountUpdateHandlerCommand_MembersInjector implements MembersInjector<AndroidAccountUpdateHandlerCommand> {
  private final Provider<MailApplication> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountRemover> accountRemoverProvider;

  /**
   * Each provider is kept rather than resolved here, so values are fetched only when injectMembers
   * runs.
   */
  public AndroidAccountUpdateHandlerCommand_MembersInjector(Provider<MailApplication> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<AccountRemover> accountRemoverProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountRemoverProvider = accountRemoverProvider;
  }

  /**
   * Builds the injector with the same three providers in the same order as the constructor.
   */
  public static MembersInjector<AndroidAccountUpdateHandlerCommand> create(
      Provider<MailApplication> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<AccountRemover> accountRemoverProvider) {
    return new AndroidAccountUpdateHandlerCommand_MembersInjector(contextProvider, preferencesProvider, accountRemoverProvider);
  }

  @Override
  public void injectMembers(AndroidAccountUpdateHandlerCommand instance) {
    injectContext(instance, contextProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAccountRemover(instance, accountRemoverProvider.get());
  }

  public static void injectContext(AndroidAccountUpdateHandlerCommand instance,
      MailApplication context) {
    instance.context = context;
  }

  public static void injectPreferences(AndroidAccountUpdateHandlerCommand instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectAccountRemover(AndroidAccountUpdateHandlerCommand instance,
      AccountRemover accountRemover) {
    instance.accountRemover = accountRemover;
  }
}
