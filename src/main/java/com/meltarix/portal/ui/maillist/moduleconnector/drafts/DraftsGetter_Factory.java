/*
 * Supplies DraftsGetter to Dagger, built from a DraftItemConverter and a DraftRepo. The factory
 * holds one provider for each and calls both inside get, converter first, because arguments are
 * evaluated left to right. newInstance takes both values directly, in the same order.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.ui.maillist.viewmodel.converter.DraftItemConverter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftsGetter_Factory implements Factory<DraftsGetter> {
  private final Provider<DraftItemConverter> draftItemConverterProvider;

  private final Provider<DraftRepo> draftRepoProvider;

  public DraftsGetter_Factory(Provider<DraftItemConverter> draftItemConverterProvider,
      Provider<DraftRepo> draftRepoProvider) {
    this.draftItemConverterProvider = draftItemConverterProvider;
    this.draftRepoProvider = draftRepoProvider;
  }

  /**
   * Each call returns a new getter. Whether it shares its converter or repo with earlier getters
   * depends on how those two providers are bound.
   */
  @Override
  public DraftsGetter get() {
    return new DraftsGetter(
        draftItemConverterProvider.get(), 
        draftRepoProvider.get());
  }

  public static DraftsGetter_Factory create(
      Provider<DraftItemConverter> draftItemConverterProvider,
      Provider<DraftRepo> draftRepoProvider) {
    return new DraftsGetter_Factory(draftItemConverterProvider, draftRepoProvider);
  }

  public static DraftsGetter newInstance(DraftItemConverter draftItemConverter,
      DraftRepo draftRepo) {
    return new DraftsGetter(
        draftItemConverter,
        draftRepo
    );
  }
}
