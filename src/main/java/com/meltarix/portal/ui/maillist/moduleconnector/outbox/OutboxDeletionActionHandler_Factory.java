/*
 * Supplies OutboxDeletionActionHandler to Dagger, with each handler built around an OutboxRepo.
 * create wraps the repo provider without calling it, get resolves it and constructs a new handler
 * each time, and newInstance does the same from a repo already in hand.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxDeletionActionHandler_Factory implements Factory<OutboxDeletionActionHandler> {
  private final Provider<OutboxRepo> outboxRepoProvider;

  public OutboxDeletionActionHandler_Factory(Provider<OutboxRepo> outboxRepoProvider) {
    this.outboxRepoProvider = outboxRepoProvider;
  }

  /**
   * No handler is kept between calls.
   */
  @Override
  public OutboxDeletionActionHandler get() {
    return new OutboxDeletionActionHandler(
        outboxRepoProvider.get()
    );
  }

  public static OutboxDeletionActionHandler_Factory create(
      Provider<OutboxRepo> outboxRepoProvider) {
    return new OutboxDeletionActionHandler_Factory(outboxRepoProvider);
  }

  public static OutboxDeletionActionHandler newInstance(OutboxRepo outboxRepo) {
    return new OutboxDeletionActionHandler(
        outboxRepo
    );
  }
}
