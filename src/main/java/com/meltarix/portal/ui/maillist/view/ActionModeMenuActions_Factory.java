/*
 * Builds ActionModeMenuActions for the Dagger graph from six providers. get() calls newInstance,
 * whose constructor already injects from the application component. It then assigns each field
 * again from this factory's providers through ActionModeMenuActions_MembersInjector, so the
 * provider values are the ones left in place. create and newInstance are static entry points that
 * only wrap the two constructors.
 */
package com.meltarix.portal.ui.maillist.view;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.MailListActionProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActionModeMenuActions_Factory implements Factory<ActionModeMenuActions> {
  /**
   * Each provider is stored rather than its value, so every get() call asks it again; whether that
   * yields a new object depends on the provider's scope.
   */
  private final Provider<MailModuleTracker> trackerHelperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  private final Provider<MailComposeStarter> mailComposeStarterProvider;

  private final Provider<MailListActionProvider> mailListActionProvider;

  private final Provider<Preferences> preferencesProvider;

  public ActionModeMenuActions_Factory(Provider<MailModuleTracker> trackerHelperProvider,
      Provider<Context> contextProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<MailComposeStarter> mailComposeStarterProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<Preferences> preferencesProvider) {
    this.trackerHelperProvider = trackerHelperProvider;
    this.contextProvider = contextProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
    this.mailComposeStarterProvider = mailComposeStarterProvider;
    this.mailListActionProvider = mailListActionProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ActionModeMenuActions get() {
    // Because the object is constructed first and assigned afterwards, its fields briefly hold the
    // application component's values. They are then overwritten in order: tracker, context,
    // enqueuer, compose starter, action provider, preferences.
    ActionModeMenuActions instance = newInstance();
    ActionModeMenuActions_MembersInjector.injectTrackerHelper(instance, trackerHelperProvider.get());
    ActionModeMenuActions_MembersInjector.injectContext(instance, contextProvider.get());
    ActionModeMenuActions_MembersInjector.injectPersistentCommandEnqueuer(instance, persistentCommandEnqueuerProvider.get());
    ActionModeMenuActions_MembersInjector.injectMailComposeStarter(instance, mailComposeStarterProvider.get());
    ActionModeMenuActions_MembersInjector.injectMailListActionProvider(instance, mailListActionProvider.get());
    ActionModeMenuActions_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  public static ActionModeMenuActions_Factory create(
      Provider<MailModuleTracker> trackerHelperProvider, Provider<Context> contextProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<MailComposeStarter> mailComposeStarterProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<Preferences> preferencesProvider) {
    return new ActionModeMenuActions_Factory(trackerHelperProvider, contextProvider, persistentCommandEnqueuerProvider, mailComposeStarterProvider, mailListActionProvider, preferencesProvider);
  }

  /**
   * Runs the no-arg constructor, including its own component injection, without using this
   * factory's providers.
   */
  public static ActionModeMenuActions newInstance() {
    return new ActionModeMenuActions();
  }
}
