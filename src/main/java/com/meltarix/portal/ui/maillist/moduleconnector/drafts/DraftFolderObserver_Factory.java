/*
 * Supplies DraftFolderObserver to Dagger, each observer built around a DraftRepo. get pulls the
 * repo from the stored provider on every call, while newInstance takes one the caller already
 * holds.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.android.mail.draftsync.DraftRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftFolderObserver_Factory implements Factory<DraftFolderObserver> {
  private final Provider<DraftRepo> draftRepoProvider;

  public DraftFolderObserver_Factory(Provider<DraftRepo> draftRepoProvider) {
    this.draftRepoProvider = draftRepoProvider;
  }

  /**
   * Builds a new observer on each call rather than caching one.
   */
  @Override
  public DraftFolderObserver get() {
    return new DraftFolderObserver(
        draftRepoProvider.get()
    );
  }

  public static DraftFolderObserver_Factory create(Provider<DraftRepo> draftRepoProvider) {
    return new DraftFolderObserver_Factory(draftRepoProvider);
  }

  public static DraftFolderObserver newInstance(DraftRepo draftRepo) {
    return new DraftFolderObserver(
        draftRepo
    );
  }
}
