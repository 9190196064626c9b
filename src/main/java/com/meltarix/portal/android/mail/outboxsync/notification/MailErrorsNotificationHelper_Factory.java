/*
 * Supplies MailErrorsNotificationHelper instances for dependency injection. create() keeps a
 * provider for the Context and one for the OutboxSyncModuleAdapter. get() resolves both at call
 * time and hands them to newInstance(), which runs the constructor.
 */
package com.meltarix.portal.android.mail.outboxsync.notification;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MailErrorsNotificationHelper. Every get() builds a new helper from freshly
 * resolved dependencies.
 */
public final class MailErrorsNotificationHelper_Factory implements Factory<MailErrorsNotificationHelper> {
  /**
   * Only the provider is kept here, so building the factory does not need a Context yet.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider;

  public MailErrorsNotificationHelper_Factory(Provider<Context> contextProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider) {
    this.contextProvider = contextProvider;
    this.outboxSyncModuleAdapterProvider = outboxSyncModuleAdapterProvider;
  }

  @Override
  public MailErrorsNotificationHelper get() {
    // The context comes first and the adapter second, matching the helper constructor's parameter
    // order.
    return newInstance(contextProvider.get(), outboxSyncModuleAdapterProvider.get());
  }

  public static MailErrorsNotificationHelper_Factory create(Provider<Context> contextProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider) {
    return new MailErrorsNotificationHelper_Factory(contextProvider, outboxSyncModuleAdapterProvider);
  }

  /**
   * Static, so callers holding both values can build a helper without going through the providers.
   */
  public static MailErrorsNotificationHelper newInstance(Context context,
      OutboxSyncModuleAdapter outboxSyncModuleAdapter) {
    return new MailErrorsNotificationHelper(context, outboxSyncModuleAdapter);
  }
}
