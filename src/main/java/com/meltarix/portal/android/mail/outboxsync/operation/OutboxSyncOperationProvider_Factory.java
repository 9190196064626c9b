/*
 * Builds an OutboxSyncOperationProvider in two steps: newInstance calls the no-argument
 * constructor, then get() writes an OutboxSyncOperation, taken from the held provider, into the
 * new instance through OutboxSyncOperationProvider_MembersInjector.
 */
package com.meltarix.portal.android.mail.outboxsync.operation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxSyncOperationProvider_Factory implements Factory<OutboxSyncOperationProvider> {
  private final Provider<OutboxSyncOperation> outboxSyncOperationProvider;

  public OutboxSyncOperationProvider_Factory(
      Provider<OutboxSyncOperation> outboxSyncOperationProvider) {
    this.outboxSyncOperationProvider = outboxSyncOperationProvider;
  }

  @Override
  public OutboxSyncOperationProvider get() {
    OutboxSyncOperationProvider instance = newInstance();
    // Injection must follow construction, because this class does not set the outboxSyncOperation
    // field on an instance obtained from newInstance alone.
    OutboxSyncOperationProvider_MembersInjector.injectOutboxSyncOperation(instance, outboxSyncOperationProvider.get());
    return instance;
  }

  public static OutboxSyncOperationProvider_Factory create(
      Provider<OutboxSyncOperation> outboxSyncOperationProvider) {
    return new OutboxSyncOperationProvider_Factory(outboxSyncOperationProvider);
  }

  public static OutboxSyncOperationProvider newInstance() {
    return new OutboxSyncOperationProvider();
  }
}
