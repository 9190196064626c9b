/*
 * Dagger factory for LogoutEventManager that reads a tracker, preferences, a MailAppMonProxy and
 * an EnterPasswordNotificationManager from providers and passes them to the constructor in that
 * order. The static newInstance() takes the four values directly and skips the providers.
 */
package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.appmon.MailAppMonProxy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutEventManager_Factory implements Factory<LogoutEventManager> {
  private final Provider<Tracker> trackerHelperProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<MailAppMonProxy> mailAppMonProxyProvider;

  /**
   * Provides the same manager type that EnterPasswordNotificationManager_Factory builds.
   */
  private final Provider<EnterPasswordNotificationManager>
      enterPasswordNotificationManagerProvider;

  public LogoutEventManager_Factory(Provider<Tracker> trackerHelperProvider,
      Provider<Preferences> preferencesProvider, Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<EnterPasswordNotificationManager> enterPasswordNotificationManagerProvider) {
    this.trackerHelperProvider = trackerHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.mailAppMonProxyProvider = mailAppMonProxyProvider;
    this.enterPasswordNotificationManagerProvider = enterPasswordNotificationManagerProvider;
  }

  /**
   * Each call resolves all four providers and returns a new LogoutEventManager. This factory
   * stores no instance, so any sharing depends on what the providers return.
   */
  @Override
  public LogoutEventManager get() {
    return new LogoutEventManager(trackerHelperProvider.get(), preferencesProvider.get(),
        mailAppMonProxyProvider.get(), enterPasswordNotificationManagerProvider.get());
  }

  public static LogoutEventManager_Factory create(Provider<Tracker> trackerHelperProvider,
      Provider<Preferences> preferencesProvider, Provider<MailAppMonProxy> mailAppMonProxyProvider,
      Provider<EnterPasswordNotificationManager> enterPasswordNotificationManagerProvider) {
    return new LogoutEventManager_Factory(trackerHelperProvider, preferencesProvider,
        mailAppMonProxyProvider, enterPasswordNotificationManagerProvider);
  }

  /**
   * Argument order must match LogoutEventManager's constructor, because the values are passed on
   * without any change.
   */
  public static LogoutEventManager newInstance(Tracker trackerHelper, Preferences preferences,
      MailAppMonProxy mailAppMonProxy,
      EnterPasswordNotificationManager enterPasswordNotificationManager) {
    return new LogoutEventManager(trackerHelper, preferences, mailAppMonProxy,
        enterPasswordNotificationManager);
  }
}
