/*
 * Dagger members injector that fills eight fields of an already constructed
 * EnterPasswordViewModelFactory with values taken from its providers. injectMembers resolves each
 * provider once per call and hands the value to a static inject method, which assigns it to the
 * matching field. Those static methods can also be called one at a time to set a single field by
 * hand. Because they write the fields directly, each target field must be reachable from this
 * package.
 */
package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterPasswordViewModelFactory_MembersInjector implements MembersInjector<EnterPasswordViewModelFactory> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<RxCommandExecutor> rxCommandExecutorProvider;

  private final Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider;

  /**
   * Holds a Provider whose get() returns a MailRefresherProvider object, and that object is what
   * ends up in the target's field.
   */
  private final Provider<MailRefresherProvider> mailRefresherProvider;

  /**
   * Same pattern as the previous field: get() returns a ChangePasswordCommandProvider, not a
   * command.
   */
  private final Provider<ChangePasswordCommandProvider>
      changePasswordCommandProvider;

  private final Provider<EnterPasswordNotificationManager>
      enterPasswordNotificationManagerProvider;

  private final Provider<AccountRemover> accountRemoverProvider;

  private final Provider<Tracker> trackerProvider;

  public EnterPasswordViewModelFactory_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider,
      Provider<MailRefresherProvider> mailRefresherProvider,
      Provider<ChangePasswordCommandProvider> changePasswordCommandProvider,
      Provider<EnterPasswordNotificationManager> enterPasswordNotificationManagerProvider,
      Provider<AccountRemover> accountRemoverProvider, Provider<Tracker> trackerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.rxCommandExecutorProvider = rxCommandExecutorProvider;
    this.authorizationCodeGrantHandlerProvider = authorizationCodeGrantHandlerProvider;
    this.mailRefresherProvider = mailRefresherProvider;
    this.changePasswordCommandProvider = changePasswordCommandProvider;
    this.enterPasswordNotificationManagerProvider = enterPasswordNotificationManagerProvider;
    this.accountRemoverProvider = accountRemoverProvider;
    this.trackerProvider = trackerProvider;
  }

  /**
   * Returned through the MembersInjector interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<EnterPasswordViewModelFactory> create(
      Provider<Preferences> preferencesProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<AuthorizationCodeGrantHandler> authorizationCodeGrantHandlerProvider,
      Provider<MailRefresherProvider> mailRefresherProvider,
      Provider<ChangePasswordCommandProvider> changePasswordCommandProvider,
      Provider<EnterPasswordNotificationManager> enterPasswordNotificationManagerProvider,
      Provider<AccountRemover> accountRemoverProvider, Provider<Tracker> trackerProvider) {
    return new EnterPasswordViewModelFactory_MembersInjector(preferencesProvider,
        rxCommandExecutorProvider, authorizationCodeGrantHandlerProvider, mailRefresherProvider,
        changePasswordCommandProvider, enterPasswordNotificationManagerProvider,
        accountRemoverProvider, trackerProvider);
  }

  /**
   * Each field is set from a new get() call in declaration order. Calling this a second time
   * resolves every provider again and overwrites all eight fields. Nothing checks for null, so a
   * provider that returns null leaves the matching field null.
   */
  @Override
  public void injectMembers(EnterPasswordViewModelFactory instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectRxCommandExecutor(instance, rxCommandExecutorProvider.get());
    injectAuthorizationCodeGrantHandler(instance, authorizationCodeGrantHandlerProvider.get());
    injectMailRefresherProvider(instance, mailRefresherProvider.get());
    injectChangePasswordCommandProvider(instance, changePasswordCommandProvider.get());
    injectEnterPasswordNotificationManager(instance, enterPasswordNotificationManagerProvider.get());
    injectAccountRemover(instance, accountRemoverProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Plain field assignment with no check, so it replaces any value already set on the instance.
   */
  public static void injectPreferences(EnterPasswordViewModelFactory instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectRxCommandExecutor(EnterPasswordViewModelFactory instance,
      RxCommandExecutor rxCommandExecutor) {
    instance.rxCommandExecutor = rxCommandExecutor;
  }

  public static void injectAuthorizationCodeGrantHandler(EnterPasswordViewModelFactory instance,
      AuthorizationCodeGrantHandler authorizationCodeGrantHandler) {
    instance.authorizationCodeGrantHandler = authorizationCodeGrantHandler;
  }

  public static void injectMailRefresherProvider(EnterPasswordViewModelFactory instance,
      MailRefresherProvider mailRefresherProvider) {
    instance.mailRefresherProvider = mailRefresherProvider;
  }

  public static void injectChangePasswordCommandProvider(EnterPasswordViewModelFactory instance,
      ChangePasswordCommandProvider changePasswordCommandProvider) {
    instance.changePasswordCommandProvider = changePasswordCommandProvider;
  }

  /**
   * Stores the notification manager on the target; the manager is itself built by
   * EnterPasswordNotificationManager_Factory.
   */
  public static void injectEnterPasswordNotificationManager(
      EnterPasswordViewModelFactory instance,
      EnterPasswordNotificationManager enterPasswordNotificationManager) {
    instance.enterPasswordNotificationManager = enterPasswordNotificationManager;
  }

  public static void injectAccountRemover(EnterPasswordViewModelFactory instance,
      AccountRemover accountRemover) {
    instance.accountRemover = accountRemover;
  }

  public static void injectTracker(EnterPasswordViewModelFactory instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
