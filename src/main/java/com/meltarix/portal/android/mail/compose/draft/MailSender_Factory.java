/*
 * Supplies MailSender objects to Dagger from seven providers, which match the MailSender
 * constructor arguments in order. The constructor and create() just keep the providers, and get()
 * resolves each one at call time before passing the values to newInstance(). Three of the
 * dependencies have factories in this package that could back these providers, since a Factory is
 * itself a Provider: DraftHandler, RestMailEntityCreator and OutboxRepresentationConverter. A
 * single MailSender request can therefore fan out into building a draft handler, an entity creator
 * and converters.
 */
package com.meltarix.portal.android.mail.compose.draft;

import com.meltarix.portal.android.mail.draftsync.helper.AddressParser;
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailSender_Factory implements Factory<MailSender> {
  private final Provider<DraftHandler> draftHandlerProvider;

  private final Provider<KnownReceiversRepo> knownReceiversRepoProvider;

  private final Provider<AddressParser> addressParserProvider;

  private final Provider<RestMailEntityCreator> restMailEntityCreatorProvider;

  private final Provider<OutboxRepo> outboxRepoProvider;

  private final Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider;

  /**
   * Provides the nested Enqueuer type of OutboxSyncWorker, not the worker itself.
   */
  private final Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider;

  public MailSender_Factory(
      Provider<DraftHandler> draftHandlerProvider,
      Provider<KnownReceiversRepo> knownReceiversRepoProvider,
      Provider<AddressParser> addressParserProvider,
      Provider<RestMailEntityCreator> restMailEntityCreatorProvider,
      Provider<OutboxRepo> outboxRepoProvider,
      Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    this.draftHandlerProvider = draftHandlerProvider;
    this.knownReceiversRepoProvider = knownReceiversRepoProvider;
    this.addressParserProvider = addressParserProvider;
    this.restMailEntityCreatorProvider = restMailEntityCreatorProvider;
    this.outboxRepoProvider = outboxRepoProvider;
    this.outboxRepresentationConverterProvider = outboxRepresentationConverterProvider;
    this.outboxSyncWorkerEnqueuerProvider = outboxSyncWorkerEnqueuerProvider;
  }

  @Override
  public MailSender get() {
    // Each call reads all seven providers afresh and returns a new MailSender. The arguments are
    // evaluated left to right before newInstance runs, so a provider that throws aborts the call,
    // and any later provider is never asked.
    return newInstance(
        draftHandlerProvider.get(),
        knownReceiversRepoProvider.get(),
        addressParserProvider.get(),
        restMailEntityCreatorProvider.get(),
        outboxRepoProvider.get(),
        outboxRepresentationConverterProvider.get(),
        outboxSyncWorkerEnqueuerProvider.get());
  }

  public static MailSender_Factory create(
      Provider<DraftHandler> draftHandlerProvider,
      Provider<KnownReceiversRepo> knownReceiversRepoProvider,
      Provider<AddressParser> addressParserProvider,
      Provider<RestMailEntityCreator> restMailEntityCreatorProvider,
      Provider<OutboxRepo> outboxRepoProvider,
      Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider,
      Provider<OutboxSyncWorker.Enqueuer> outboxSyncWorkerEnqueuerProvider) {
    return new MailSender_Factory(draftHandlerProvider, knownReceiversRepoProvider, addressParserProvider, restMailEntityCreatorProvider, outboxRepoProvider, outboxRepresentationConverterProvider, outboxSyncWorkerEnqueuerProvider);
  }

  /**
   * Direct construction path for callers that already hold all seven dependencies. get() also goes
   * through this method, so any change to the MailSender constructor signature must be mirrored
   * here, in get(), in create() and in the fields.
   */
  public static MailSender newInstance(DraftHandler draftHandler,
      KnownReceiversRepo knownReceiversRepo, AddressParser addressParser,
      RestMailEntityCreator restMailEntityCreator, OutboxRepo outboxRepo,
      OutboxRepresentationConverter outboxRepresentationConverter,
      OutboxSyncWorker.Enqueuer outboxSyncWorkerEnqueuer) {
    return new MailSender(draftHandler, knownReceiversRepo, addressParser, restMailEntityCreator, outboxRepo, outboxRepresentationConverter, outboxSyncWorkerEnqueuer);
  }
}
