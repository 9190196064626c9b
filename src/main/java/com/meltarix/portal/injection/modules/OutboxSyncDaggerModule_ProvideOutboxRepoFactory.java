/*
 * Supplies the OutboxRepo by calling OutboxSyncDaggerModule.provideOutboxRepo, which takes no
 * dependencies. A null result is turned into an exception.
 */
package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutboxSyncDaggerModule_ProvideOutboxRepoFactory implements Factory<OutboxRepo> {
  private final OutboxSyncDaggerModule module;

  public OutboxSyncDaggerModule_ProvideOutboxRepoFactory(OutboxSyncDaggerModule module) {
    this.module = module;
  }

  @Override
  public OutboxRepo get() {
    // Each call goes straight to the module, and nothing is kept between calls.
    return provideOutboxRepo(module);
  }

  public static OutboxSyncDaggerModule_ProvideOutboxRepoFactory create(OutboxSyncDaggerModule module) {
    return new OutboxSyncDaggerModule_ProvideOutboxRepoFactory(module);
  }

  public static OutboxRepo provideOutboxRepo(OutboxSyncDaggerModule instance) {
    // A null repo fails fast here as a NullPointerException.
    return Preconditions.checkNotNull(instance.provideOutboxRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
