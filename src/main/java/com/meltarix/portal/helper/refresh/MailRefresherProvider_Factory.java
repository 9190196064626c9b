/*
 * Supplies MailRefresherProvider objects to Dagger from seven Provider inputs, one per parameter
 * of the MailRefresherProvider constructor. create() wraps the providers in a factory, get() pulls
 * one value from every provider and passes them to newInstance(), and newInstance() calls the
 * constructor directly. The factory keeps no state besides the providers, so each get() builds a
 * fresh MailRefresherProvider.
 */
package com.meltarix.portal.helper.refresh;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.notifications.message.MessageNotificationBuilder;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailRefresherProvider_Factory implements Factory<MailRefresherProvider> {
  /**
   * Each field holds a Provider rather than a value, so a dependency is fetched at every get()
   * call and not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountProviderClient> accountProviderClientProvider;

  private final Provider<FolderProviderClient> folderProviderClientProvider;

  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  private final Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider;

  private final Provider<MessageNotificationBuilder> messageNotificationBuilderProvider;

  private final Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider;

  /**
   * The parameters must stay in the same order as the MailRefresherProvider constructor's
   * parameters, because get() forwards their values by position through newInstance().
   */
  public MailRefresherProvider_Factory(Provider<Context> contextProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<FolderProviderClient> folderProviderClientProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<MessageNotificationBuilder> messageNotificationBuilderProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    this.contextProvider = contextProvider;
    this.accountProviderClientProvider = accountProviderClientProvider;
    this.folderProviderClientProvider = folderProviderClientProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
    this.connectivityManagerWrapperProvider = connectivityManagerWrapperProvider;
    this.messageNotificationBuilderProvider = messageNotificationBuilderProvider;
    this.outboxSyncWorkerEnqueuerProvider = outboxSyncWorkerEnqueuerProvider;
  }

  @Override
  public MailRefresherProvider get() {
    // Every provider's get() runs on each call, in constructor order. Whether the seven
    // dependencies are shared between results or newly made depends on how each provider is bound.
    return newInstance(contextProvider.get(), accountProviderClientProvider.get(), folderProviderClientProvider.get(), persistentCommandEnqueuerProvider.get(), connectivityManagerWrapperProvider.get(), messageNotificationBuilderProvider.get(), outboxSyncWorkerEnqueuerProvider.get());
  }

  /**
   * Equivalent to the constructor. It checks nothing, so a null provider only fails later, when
   * get() dereferences it.
   */
  public static MailRefresherProvider_Factory create(Provider<Context> contextProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<FolderProviderClient> folderProviderClientProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<MessageNotificationBuilder> messageNotificationBuilderProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    return new MailRefresherProvider_Factory(contextProvider, accountProviderClientProvider, folderProviderClientProvider, persistentCommandEnqueuerProvider, connectivityManagerWrapperProvider, messageNotificationBuilderProvider, outboxSyncWorkerEnqueuerProvider);
  }

  /**
   * Lets callers that already hold the seven dependencies build a MailRefresherProvider without
   * any Provider. The arguments match the constructor exactly, from context first to
   * outboxSyncWorkerEnqueuer last.
   */
  public static MailRefresherProvider newInstance(Context context,
      AccountProviderClient accountProviderClient, FolderProviderClient folderProviderClient,
      PersistentCommandEnqueuer persistentCommandEnqueuer,
      ConnectivityManagerWrapper connectivityManagerWrapper,
      MessageNotificationBuilder messageNotificationBuilder,
      OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer) {
    return new MailRefresherProvider(context, accountProviderClient, folderProviderClient, persistentCommandEnqueuer, connectivityManagerWrapper, messageNotificationBuilder, outboxSyncWorkerEnqueuer);
  }
}
