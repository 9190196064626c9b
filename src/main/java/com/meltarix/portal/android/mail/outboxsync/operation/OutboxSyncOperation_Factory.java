/*
 * Creates OutboxSyncOperation objects by constructor injection: the factory holds seven providers,
 * and each get() call draws one value from every provider and passes them to the seven-argument
 * constructor. create() and the constructor only store the providers, so no dependency is resolved
 * until get() runs. newInstance is the single place that calls the constructor, and callers can
 * use it directly when all seven values are already at hand. OutboxSyncOperation is also the type
 * that OutboxSyncOperationProvider_Factory obtains from its own provider.
 */
package com.meltarix.portal.android.mail.outboxsync.operation;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;
import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher;
import com.meltarix.portal.android.mail.outboxsync.notification.MailErrorsNotificationHelper;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxNetworkExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxSyncOperation_Factory implements Factory<OutboxSyncOperation> {
  /**
   * The seven provider fields are final and set once in the constructor; a null provider is not
   * checked here and would only fail when get() calls it.
   */
  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<OutboxAttachmentDao> attachmentDaoProvider;

  private final Provider<OutboxNetworkExecutor> networkExecutorProvider;

  private final Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider;

  private final Provider<RepresentationConverter> representationConverterProvider;

  private final Provider<MailSentEventDispatcher> mailSentEventDispatcherProvider;

  private final Provider<MailErrorsNotificationHelper> errorsNotificationHelperProvider;

  public OutboxSyncOperation_Factory(Provider<OutboxDao> outboxDaoProvider,
      Provider<OutboxAttachmentDao> attachmentDaoProvider,
      Provider<OutboxNetworkExecutor> networkExecutorProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<RepresentationConverter> representationConverterProvider,
      Provider<MailSentEventDispatcher> mailSentEventDispatcherProvider,
      Provider<MailErrorsNotificationHelper> errorsNotificationHelperProvider) {
    this.outboxDaoProvider = outboxDaoProvider;
    this.attachmentDaoProvider = attachmentDaoProvider;
    this.networkExecutorProvider = networkExecutorProvider;
    this.outboxSyncModuleAdapterProvider = outboxSyncModuleAdapterProvider;
    this.representationConverterProvider = representationConverterProvider;
    this.mailSentEventDispatcherProvider = mailSentEventDispatcherProvider;
    this.errorsNotificationHelperProvider = errorsNotificationHelperProvider;
  }

  @Override
  public OutboxSyncOperation get() {
    // Java evaluates the arguments left to right, so the providers are queried in declaration
    // order; if one throws, the later ones are not called and no OutboxSyncOperation is built.
    // Whether repeated get() calls share dependency objects depends on how each provider is bound,
    // not on this class.
    return newInstance(outboxDaoProvider.get(), attachmentDaoProvider.get(), networkExecutorProvider.get(), outboxSyncModuleAdapterProvider.get(), representationConverterProvider.get(), mailSentEventDispatcherProvider.get(), errorsNotificationHelperProvider.get());
  }

  public static OutboxSyncOperation_Factory create(Provider<OutboxDao> outboxDaoProvider,
      Provider<OutboxAttachmentDao> attachmentDaoProvider,
      Provider<OutboxNetworkExecutor> networkExecutorProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<RepresentationConverter> representationConverterProvider,
      Provider<MailSentEventDispatcher> mailSentEventDispatcherProvider,
      Provider<MailErrorsNotificationHelper> errorsNotificationHelperProvider) {
    return new OutboxSyncOperation_Factory(outboxDaoProvider, attachmentDaoProvider, networkExecutorProvider, outboxSyncModuleAdapterProvider, representationConverterProvider, mailSentEventDispatcherProvider, errorsNotificationHelperProvider);
  }

  public static OutboxSyncOperation newInstance(OutboxDao outboxDao,
      OutboxAttachmentDao attachmentDao, OutboxNetworkExecutor networkExecutor,
      OutboxSyncModuleAdapter outboxSyncModuleAdapter,
      RepresentationConverter representationConverter,
      MailSentEventDispatcher mailSentEventDispatcher,
      MailErrorsNotificationHelper errorsNotificationHelper) {
    // Arguments are passed by position, so their order here must stay in step with the
    // OutboxSyncOperation constructor's parameter list.
    return new OutboxSyncOperation(outboxDao, attachmentDao, networkExecutor, outboxSyncModuleAdapter, representationConverter, mailSentEventDispatcher, errorsNotificationHelper);
  }
}
