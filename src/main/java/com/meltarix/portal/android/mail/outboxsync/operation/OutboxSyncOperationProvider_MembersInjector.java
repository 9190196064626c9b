/*
 * Fills the outboxSyncOperation field of an existing OutboxSyncOperationProvider in one of two
 * ways: injectMembers uses the held provider, while the static injectOutboxSyncOperation takes the
 * value directly and is also what the factory's get() calls.
 */
package com.meltarix.portal.android.mail.outboxsync.operation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutboxSyncOperationProvider_MembersInjector implements MembersInjector<OutboxSyncOperationProvider> {
  private final Provider<OutboxSyncOperation> outboxSyncOperationProvider;

  public OutboxSyncOperationProvider_MembersInjector(
      Provider<OutboxSyncOperation> outboxSyncOperationProvider) {
    this.outboxSyncOperationProvider = outboxSyncOperationProvider;
  }

  public static MembersInjector<OutboxSyncOperationProvider> create(
      Provider<OutboxSyncOperation> outboxSyncOperationProvider) {
    return new OutboxSyncOperationProvider_MembersInjector(outboxSyncOperationProvider);
  }

  @Override
  public void injectMembers(OutboxSyncOperationProvider instance) {
    // Each call asks the provider again and overwrites whatever value the field held before.
    injectOutboxSyncOperation(instance, outboxSyncOperationProvider.get());
  }

  public static void injectOutboxSyncOperation(OutboxSyncOperationProvider instance,
      OutboxSyncOperation outboxSyncOperation) {
    // Assigning the field directly from this class requires that field not to be private.
    instance.outboxSyncOperation = outboxSyncOperation;
  }
}
