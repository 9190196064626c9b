/*
 * Supplies the OutboxSyncOperationProvider by calling the module's no-argument provide method. The
 * static helper guards against a null result.
 */
package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutboxSyncDaggerModule_ProvideOutboxSyncOperationProviderFactory implements Factory<OutboxSyncOperationProvider> {
  private final OutboxSyncDaggerModule module;

  public OutboxSyncDaggerModule_ProvideOutboxSyncOperationProviderFactory(
      OutboxSyncDaggerModule module) {
    // Only the module is kept; there are no other dependencies to hold.
    this.module = module;
  }

  @Override
  public OutboxSyncOperationProvider get() {
    // Runs the module method again on every get(), so any reuse of one provider instance must come
    // from scoping or the module itself.
    return provideOutboxSyncOperationProvider(module);
  }

  public static OutboxSyncDaggerModule_ProvideOutboxSyncOperationProviderFactory create(
      OutboxSyncDaggerModule module) {
    return new OutboxSyncDaggerModule_ProvideOutboxSyncOperationProviderFactory(module);
  }

  public static OutboxSyncOperationProvider provideOutboxSyncOperationProvider(
      OutboxSyncDaggerModule instance) {
    // A null return becomes a NullPointerException with this message instead of reaching the
    // outbox sync code.
    return Preconditions.checkNotNull(instance.provideOutboxSyncOperationProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
