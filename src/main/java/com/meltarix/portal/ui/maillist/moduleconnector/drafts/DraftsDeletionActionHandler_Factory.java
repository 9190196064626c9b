/*
 * Supplies DraftsDeletionActionHandler to Dagger, wiring each handler to a DraftRepo taken from
 * the provider stored at construction. create and the constructor do the same thing, get resolves
 * the repo and builds a fresh handler, and newInstance takes the repo directly.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.android.mail.draftsync.DraftRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftsDeletionActionHandler_Factory implements Factory<DraftsDeletionActionHandler> {
  private final Provider<DraftRepo> draftRepoProvider;

  public DraftsDeletionActionHandler_Factory(Provider<DraftRepo> draftRepoProvider) {
    this.draftRepoProvider = draftRepoProvider;
  }

  /**
   * No handler is cached, so every call builds another.
   */
  @Override
  public DraftsDeletionActionHandler get() {
    return new DraftsDeletionActionHandler(
        draftRepoProvider.get()
    );
  }

  public static DraftsDeletionActionHandler_Factory create(
      Provider<DraftRepo> draftRepoProvider) {
    return new DraftsDeletionActionHandler_Factory(draftRepoProvider);
  }

  public static DraftsDeletionActionHandler newInstance(DraftRepo draftRepo) {
    return new DraftsDeletionActionHandler(
        draftRepo
    );
  }
}
