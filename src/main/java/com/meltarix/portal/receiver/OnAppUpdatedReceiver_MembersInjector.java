/*
 * Implements Dagger's MembersInjector for OnAppUpdatedReceiver, holding one provider for each of
 * the receiver's nine injected fields. injectMembers pulls a value from every provider and assigns
 * it directly to the matching package-private field. Each static inject method sets a single
 * field, so a caller can fill the fields one by one. The receiver checks mailProviderClient for
 * null to decide whether it still needs injection, and that field is the first one this injector
 * writes.
 */
package com.meltarix.portal.receiver;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.manager.OnboardingWizardConfigSharedPrefWrapper;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnAppUpdatedReceiver_MembersInjector implements MembersInjector<OnAppUpdatedReceiver> {
  private final Provider<MailProviderClient> mailProviderClientProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider;

  private final Provider<OnboardingWizardConfigSharedPrefWrapper> onboardingWizardConfigProvider;

  private final Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider;

  private final Provider<ConfigUpdater> configUpdaterProvider;

  private final Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider;

  /**
   * Parameter order matches create() and the field list; the providers are stored unresolved until
   * injectMembers runs.
   */
  public OnAppUpdatedReceiver_MembersInjector(
      Provider<MailProviderClient> mailProviderClientProvider, Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<Tracker> trackerProvider,
      Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider,
      Provider<OnboardingWizardConfigSharedPrefWrapper> onboardingWizardConfigProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<ConfigUpdater> configUpdaterProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    this.mailProviderClientProvider = mailProviderClientProvider;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.trackerProvider = trackerProvider;
    this.restNonPersistedCommandsExecutorProvider = restNonPersistedCommandsExecutorProvider;
    this.onboardingWizardConfigProvider = onboardingWizardConfigProvider;
    this.playStoreAvailabilityHelperProvider = playStoreAvailabilityHelperProvider;
    this.configUpdaterProvider = configUpdaterProvider;
    this.outboxSyncWorkerEnqueuerProvider = outboxSyncWorkerEnqueuerProvider;
  }

  /**
   * Factory taking the same nine providers in constructor order; a mismatch in order would bind a
   * provider to the wrong field type.
   */
  public static MembersInjector<OnAppUpdatedReceiver> create(
      Provider<MailProviderClient> mailProviderClientProvider, Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<Tracker> trackerProvider,
      Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider,
      Provider<OnboardingWizardConfigSharedPrefWrapper> onboardingWizardConfigProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<ConfigUpdater> configUpdaterProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    return new OnAppUpdatedReceiver_MembersInjector(mailProviderClientProvider, contextProvider, preferencesProvider, trackerProvider, restNonPersistedCommandsExecutorProvider, onboardingWizardConfigProvider, playStoreAvailabilityHelperProvider, configUpdaterProvider, outboxSyncWorkerEnqueuerProvider);
  }

  @Override
  public void injectMembers(OnAppUpdatedReceiver instance) {
    injectMailProviderClient(instance, mailProviderClientProvider.get());
    injectContext(instance, contextProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectRestNonPersistedCommandsExecutor(instance, restNonPersistedCommandsExecutorProvider.get());
    injectOnboardingWizardConfig(instance, onboardingWizardConfigProvider.get());
    injectPlayStoreAvailabilityHelper(instance, playStoreAvailabilityHelperProvider.get());
    injectConfigUpdater(instance, configUpdaterProvider.get());
    injectOutboxSyncWorkerEnqueuer(instance, outboxSyncWorkerEnqueuerProvider.get());
  }

  /**
   * Sets the field whose null check in onReceive decides whether the component inject call is
   * made.
   */
  public static void injectMailProviderClient(OnAppUpdatedReceiver instance,
      MailProviderClient mailProviderClient) {
    instance.mailProviderClient = mailProviderClient;
  }

  /**
   * The receiver uses this Context for its SharedPreferences files, its files directory and worker
   * scheduling, not the Context passed to onReceive.
   */
  public static void injectContext(OnAppUpdatedReceiver instance, Context context) {
    instance.context = context;
  }

  /**
   * Preferences supplies the account list that nearly every update step iterates over.
   */
  public static void injectPreferences(OnAppUpdatedReceiver instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectTracker(OnAppUpdatedReceiver instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * The receiver calls this executor from a background thread to restart push for accounts using
   * push.
   */
  public static void injectRestNonPersistedCommandsExecutor(OnAppUpdatedReceiver instance,
      RestNonPersistedCommandsExecutor restNonPersistedCommandsExecutor) {
    instance.restNonPersistedCommandsExecutor = restNonPersistedCommandsExecutor;
  }

  public static void injectOnboardingWizardConfig(OnAppUpdatedReceiver instance,
      OnboardingWizardConfigSharedPrefWrapper onboardingWizardConfig) {
    instance.onboardingWizardConfig = onboardingWizardConfig;
  }

  public static void injectPlayStoreAvailabilityHelper(OnAppUpdatedReceiver instance,
      PlayStoreAvailabilityHelper playStoreAvailabilityHelper) {
    instance.playStoreAvailabilityHelper = playStoreAvailabilityHelper;
  }

  /**
   * The receiver uses this updater to force a config refresh on every package replacement.
   */
  public static void injectConfigUpdater(OnAppUpdatedReceiver instance,
      ConfigUpdater configUpdater) {
    instance.configUpdater = configUpdater;
  }

  /**
   * The receiver uses this enqueuer to queue one outbox sync job per account id on each update.
   */
  public static void injectOutboxSyncWorkerEnqueuer(OnAppUpdatedReceiver instance,
      OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer) {
    instance.outboxSyncWorkerEnqueuer = outboxSyncWorkerEnqueuer;
  }
}
