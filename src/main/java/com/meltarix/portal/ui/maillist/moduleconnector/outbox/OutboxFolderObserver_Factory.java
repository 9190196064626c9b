/*
 * Supplies OutboxFolderObserver to Dagger from a provider of OutboxRepo. The repo is looked up
 * only when get runs, and newInstance builds an observer from a repo passed in directly.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxFolderObserver_Factory implements Factory<OutboxFolderObserver> {
  private final Provider<OutboxRepo> outboxRepoProvider;

  public OutboxFolderObserver_Factory(Provider<OutboxRepo> outboxRepoProvider) {
    this.outboxRepoProvider = outboxRepoProvider;
  }

  /**
   * Every call creates a separate observer instead of returning a cached one.
   */
  @Override
  public OutboxFolderObserver get() {
    return new OutboxFolderObserver(
        outboxRepoProvider.get()
    );
  }

  public static OutboxFolderObserver_Factory create(Provider<OutboxRepo> outboxRepoProvider) {
    return new OutboxFolderObserver_Factory(outboxRepoProvider);
  }

  public static OutboxFolderObserver newInstance(OutboxRepo outboxRepo) {
    return new OutboxFolderObserver(
        outboxRepo
    );
  }
}
