/*
 * Supplies UserActionServiceHelper objects for Dagger. On every get() it pulls a
 * RestNonPersistedCommandsExecutor, Preferences and MailProviderClient from its providers and
 * passes them to the helper's constructor. The static create and newInstance methods let callers
 * build either the factory or a helper directly. get() goes through newInstance, so both share the
 * same constructor call.
 */
package com.meltarix.portal.service;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.core.controller.rest.RestNonPersistedCommandsExecutor;
import com.meltarix.portal.database.providers.clients.MailProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserActionServiceHelper_Factory implements Factory<UserActionServiceHelper> {
  /**
   * Providers are held instead of resolved objects, so nothing is looked up until get() is called,
   * and each call asks the providers again.
   */
  private final Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<MailProviderClient> mailProviderClientProvider;

  public UserActionServiceHelper_Factory(
      Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<MailProviderClient> mailProviderClientProvider) {
    this.restNonPersistedCommandsExecutorProvider = restNonPersistedCommandsExecutorProvider;
    this.preferencesProvider = preferencesProvider;
    this.mailProviderClientProvider = mailProviderClientProvider;
  }

  @Override
  public UserActionServiceHelper get() {
    return newInstance(restNonPersistedCommandsExecutorProvider.get(), preferencesProvider.get(), mailProviderClientProvider.get());
  }

  public static UserActionServiceHelper_Factory create(
      Provider<RestNonPersistedCommandsExecutor> restNonPersistedCommandsExecutorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<MailProviderClient> mailProviderClientProvider) {
    return new UserActionServiceHelper_Factory(restNonPersistedCommandsExecutorProvider, preferencesProvider, mailProviderClientProvider);
  }

  /**
   * Argument order must match the helper's constructor: executor, preferences, then mail provider
   * client.
   */
  public static UserActionServiceHelper newInstance(
      RestNonPersistedCommandsExecutor restNonPersistedCommandsExecutor, Preferences preferences,
      MailProviderClient mailProviderClient) {
    return new UserActionServiceHelper(restNonPersistedCommandsExecutor, preferences, mailProviderClient);
  }
}
