/*
 * Assembles the outbox-sync object graph from one OutboxSyncInjectionModule. The constructor wires
 * every provider in initialize, after which the accessor and inject methods hand out instances.
 * Context, database and both outbox DAOs are cached once created, with the DAOs sharing the single
 * database, while the repository, account cleaner, tracker, address parser and network executor
 * are built anew on demand. The sync operation is cached and handed to both the worker and the
 * operation provider, so the two see the same instance in normal use. A component can be built
 * only through Builder, which requires a module.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.OutboxDatabase;
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker_MembersInjector;
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter;
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter_Factory;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;
import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher;
import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher_Factory;
import com.meltarix.portal.android.mail.outboxsync.helper.AddressParser;
import com.meltarix.portal.android.mail.outboxsync.helper.AddressParser_Factory;
import com.meltarix.portal.android.mail.outboxsync.helper.AtomQuoter_Factory;
import com.meltarix.portal.android.mail.outboxsync.helper.OutboxAccountCleaner;
import com.meltarix.portal.android.mail.outboxsync.helper.Rfc822TokenizerWrapper_Factory;
import com.meltarix.portal.android.mail.outboxsync.notification.MailErrorsNotificationHelper;
import com.meltarix.portal.android.mail.outboxsync.notification.MailErrorsNotificationHelper_Factory;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperation;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider_Factory;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider_MembersInjector;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperation_Factory;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxNetworkExecutor;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxNetworkExecutor_Factory;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper_Factory;
import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerOutboxSyncInjectionComponent implements OutboxSyncInjectionComponent {
    /**
     * Wrapped in DoubleCheck, so the database is built once per component even when several
     * threads ask at the same time.
     */
    private Provider<OutboxDatabase> provideOutboxDatabaseProvider;

    /**
     * Cached with SingleCheck, which stores the first value it gets without locking.
     */
    private Provider<Context> provideContextProvider;

    private Provider<OutboxDao> provideDatabaseDaoProvider;

    private Provider<OutboxAttachmentDao> provideAttachmentDaoProvider;

    private Provider<MailSentEventDispatcher> mailSentEventDispatcherProvider;

    private Provider<OutboxSyncModuleAdapter> provideOutboxSyncModulesAdapterProvider;

    private Provider<Tracker> provideTrackerProvider;

    private Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider;

    private Provider<MailErrorsNotificationHelper> mailErrorsNotificationHelperProvider;

    private Provider<OutboxSyncOperation> outboxSyncOperationProvider;

    private Provider<OutboxSyncOperationProvider> outboxSyncOperationProviderProvider;

    /**
     * Kept for calls that go straight to the module instead of through the providers: the mail,
     * folder and mail-attachment DAOs, and the worker's tracker.
     */
    private final OutboxSyncInjectionModule outboxSyncInjectionModule;

    private Provider<AddressParser> addressParserProvider;

    private Provider<OutboxNetworkExecutor> outboxNetworkExecutorProvider;

    private DaggerOutboxSyncInjectionComponent(OutboxSyncInjectionModule outboxSyncInjectionModuleParam) {
        this.outboxSyncInjectionModule = outboxSyncInjectionModuleParam;
        initialize(outboxSyncInjectionModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. Each factory captures the provider objects it is given, so every
     * dependency field must be assigned before the line that passes it on. Moving the database
     * line above the context line would hand the database factory a null provider.
     */
    private void initialize(final OutboxSyncInjectionModule outboxSyncInjectionModuleParam) {
        this.provideContextProvider = SingleCheck.provider(OutboxSyncInjectionModule_ProvideContextFactory.create(outboxSyncInjectionModuleParam));
        this.provideOutboxDatabaseProvider = DoubleCheck.provider(OutboxSyncInjectionModule_ProvideOutboxDatabaseFactory.create(outboxSyncInjectionModuleParam, provideContextProvider));
        // Both DAO providers share the one database provider, so they work on the same database
        // instance.
        this.provideDatabaseDaoProvider = DoubleCheck.provider(OutboxSyncInjectionModule_ProvideDatabaseDaoFactory.create(outboxSyncInjectionModuleParam, provideOutboxDatabaseProvider));
        this.provideAttachmentDaoProvider = DoubleCheck.provider(OutboxSyncInjectionModule_ProvideAttachmentDaoFactory.create(outboxSyncInjectionModuleParam, provideOutboxDatabaseProvider));
      this.mailSentEventDispatcherProvider = SingleCheck.provider(MailSentEventDispatcher_Factory.create());
      this.provideOutboxSyncModulesAdapterProvider = SingleCheck.provider(OutboxSyncInjectionModule_ProvideOutboxSyncModulesAdapterFactory.create(outboxSyncInjectionModuleParam));
      // Left uncached, so every get asks the module for a tracker again.
      this.provideTrackerProvider = OutboxSyncInjectionModule_ProvideTrackerFactory.create(outboxSyncInjectionModuleParam);
      // Also uncached, so each get builds a new AddressParser with its own tokenizer wrapper and
      // quoter.
      this.addressParserProvider = AddressParser_Factory.create(Rfc822TokenizerWrapper_Factory.create(), AtomQuoter_Factory.create());
      this.networkStateTrackingHelperProvider = SingleCheck.provider(NetworkStateTrackingHelper_Factory.create(provideContextProvider));
      // Uncached, so a fresh executor is created whenever the operation factory asks for one,
      // which with the cached operation below is normally once.
      this.outboxNetworkExecutorProvider = OutboxNetworkExecutor_Factory.create(
              provideOutboxSyncModulesAdapterProvider,
              provideTrackerProvider,
              addressParserProvider,
              AtomQuoter_Factory.create(),
              provideContextProvider,
              networkStateTrackingHelperProvider);
      this.mailErrorsNotificationHelperProvider = SingleCheck.provider(MailErrorsNotificationHelper_Factory.create(provideContextProvider, provideOutboxSyncModulesAdapterProvider));
      // The operation is cached, so its DAOs, executor and helpers are fixed when it is first
      // requested.
      this.outboxSyncOperationProvider = SingleCheck.provider(OutboxSyncOperation_Factory.create(provideDatabaseDaoProvider, provideAttachmentDaoProvider, outboxNetworkExecutorProvider, provideOutboxSyncModulesAdapterProvider, RepresentationConverter_Factory.create(), mailSentEventDispatcherProvider, mailErrorsNotificationHelperProvider));
      this.outboxSyncOperationProviderProvider = SingleCheck.provider(OutboxSyncOperationProvider_Factory.create(outboxSyncOperationProvider));
    }


    @Override
    public void inject(OutboxRepo repo) {
    }

    @Override
    public OutboxRepo getOutboxRepo() {
        // Builds a new repository on every call. The outbox DAOs are the shared cached ones, but
        // the converter is a new object each time and the mail, folder and mail-attachment DAOs
        // come straight from the module.
        return new OutboxRepo(provideDatabaseDaoProvider.get(), provideAttachmentDaoProvider.get(),new RepresentationConverter(), OutboxSyncInjectionModule_ProvideMailDaoFactory.provideMailDao(outboxSyncInjectionModule),OutboxSyncInjectionModule_ProvideFolderDaoFactory.provideFolderDao(outboxSyncInjectionModule),OutboxSyncInjectionModule_ProvideMailDbAttachmentDaoFactory.provideMailDbAttachmentDao(outboxSyncInjectionModule));
    }

    @Override
    public OutboxAccountCleaner getOutboxAccountCleaner() {
        // Creates a new cleaner on each call, always over the shared cached OutboxDao.
        return new OutboxAccountCleaner(provideDatabaseDaoProvider.get());
    }

    @Override
    public MailSentEventDispatcher getMailSentEventDispatcher() {
        // Returns the one cached dispatcher, the same instance the sync operation was built with.
        return mailSentEventDispatcherProvider.get();
    }

    @Override
    public OutboxSyncOperationProvider getOutboxSyncOperationProvider() {
        // Returns the cached operation provider, whose own operation comes from the cached
        // outboxSyncOperationProvider.
        return outboxSyncOperationProviderProvider.get();
    }

    @Override
    public OutboxSyncModuleAdapter getOutboxSyncModuleAdpater() {
        // This method and getOutboxSyncModuleAdapter both return the same cached adapter.
        return provideOutboxSyncModulesAdapterProvider.get();
    }

    @Override
    public OutboxSyncModuleAdapter getOutboxSyncModuleAdapter() {
        return provideOutboxSyncModulesAdapterProvider.get();
    }

    @Override
    public void inject(OutboxSyncWorker worker) {
        injectOutboxSyncWorker(worker);
    }

    /**
     * The worker gets the cached operation and adapter but a freshly built repository. Its tracker
     * is taken directly from the module rather than through provideTrackerProvider.
     */
    private OutboxSyncWorker injectOutboxSyncWorker(OutboxSyncWorker instance) {
        OutboxSyncWorker_MembersInjector.injectOutboxSyncOperation(instance, outboxSyncOperationProvider.get());
        OutboxSyncWorker_MembersInjector.injectOutboxSyncModuleAdapter(instance, provideOutboxSyncModulesAdapterProvider.get());
        OutboxSyncWorker_MembersInjector.injectOutboxRepo(instance, getOutboxRepo());
        OutboxSyncWorker_MembersInjector.injectTracker(instance, OutboxSyncInjectionModule_ProvideTrackerFactory.provideTracker(outboxSyncInjectionModule));
        OutboxSyncWorker_MembersInjector.injectNetworkStateTrackingHelper(instance, networkStateTrackingHelperProvider.get());
        return instance;
    }

    @Override
    public void inject(OutboxSyncOperationProvider instance) {
        injectOutboxSyncOperationProvider(instance);
    }

    /**
     * Fills an instance created elsewhere with the same cached operation the worker receives.
     */
    private OutboxSyncOperationProvider injectOutboxSyncOperationProvider(OutboxSyncOperationProvider instance) {
        OutboxSyncOperationProvider_MembersInjector.injectOutboxSyncOperation(instance, outboxSyncOperationProvider.get());
        return instance;
    }

    public static final class Builder {
        private OutboxSyncInjectionModule outboxSyncInjectionModule;

        private Builder() {
        }

        public Builder outboxSyncInjectionModule(OutboxSyncInjectionModule outboxSyncInjectionModule) {
            // checkNotNull throws at once on a null module, rather than later at build time.
            this.outboxSyncInjectionModule = Preconditions.checkNotNull(outboxSyncInjectionModule);
            return this;
        }

        public OutboxSyncInjectionComponent build() {
            // Throws IllegalStateException if outboxSyncInjectionModule was never called on this
            // builder.
            Preconditions.checkBuilderRequirement(outboxSyncInjectionModule, OutboxSyncInjectionModule.class);
            return new DaggerOutboxSyncInjectionComponent(outboxSyncInjectionModule);
        }
    }
}
