/*
 * Builds DraftHandler objects for Dagger from four providers, one per constructor argument. The
 * constructor and create() only store the providers, and nothing is resolved until get() runs.
 * get() then pulls one value from each provider and hands them to newInstance(), which calls the
 * DraftHandler constructor.
 */
package com.meltarix.portal.android.mail.compose.draft;

import com.meltarix.portal.android.mail.compose.attachment.AttachmentHandler;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftHandler_Factory implements Factory<DraftHandler> {
  private final Provider<AttachmentHandler> attachmentHandlerProvider;

  private final Provider<DraftEntityConverter> draftEntityConverterProvider;

  private final Provider<DraftRepo> draftRepoProvider;

  private final Provider<DraftRepresentationConverter> draftRepresentationConverterProvider;

  public DraftHandler_Factory(
      Provider<AttachmentHandler> attachmentHandlerProvider,
      Provider<DraftEntityConverter> draftEntityConverterProvider,
      Provider<DraftRepo> draftRepoProvider,
      Provider<DraftRepresentationConverter> draftRepresentationConverterProvider) {
    this.attachmentHandlerProvider = attachmentHandlerProvider;
    this.draftEntityConverterProvider = draftEntityConverterProvider;
    this.draftRepoProvider = draftRepoProvider;
    this.draftRepresentationConverterProvider = draftRepresentationConverterProvider;
  }

  @Override
  public DraftHandler get() {
    // Each call asks all four providers again and returns a distinct DraftHandler, because
    // newInstance always uses new. Whether the injected dependencies are shared between handlers
    // depends on the providers. The constructor does not check for null, so a null provider stored
    // earlier surfaces only here, as a NullPointerException.
    return newInstance(
        attachmentHandlerProvider.get(),
        draftEntityConverterProvider.get(),
        draftRepoProvider.get(),
        draftRepresentationConverterProvider.get());
  }

  public static DraftHandler_Factory create(
      Provider<AttachmentHandler> attachmentHandlerProvider,
      Provider<DraftEntityConverter> draftEntityConverterProvider,
      Provider<DraftRepo> draftRepoProvider,
      Provider<DraftRepresentationConverter> draftRepresentationConverterProvider) {
    return new DraftHandler_Factory(attachmentHandlerProvider, draftEntityConverterProvider, draftRepoProvider, draftRepresentationConverterProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build a DraftHandler without any
   * providers. get() also builds every instance through this method.
   */
  public static DraftHandler newInstance(AttachmentHandler attachmentHandler,
      DraftEntityConverter draftEntityConverter, DraftRepo draftRepo,
      DraftRepresentationConverter draftRepresentationConverter) {
    return new DraftHandler(attachmentHandler, draftEntityConverter, draftRepo, draftRepresentationConverter);
  }
}
