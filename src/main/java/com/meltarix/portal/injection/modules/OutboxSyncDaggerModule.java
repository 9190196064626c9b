package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModule;
import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;

import dagger.Module;
import dagger.Provides;

/**
 * The outbox module's objects in the app graph, taken from the module's own component; the module
 * is started with the graph.
 */
@Module
public class OutboxSyncDaggerModule {

    @Provides
    public MailSentEventDispatcher provideMailSentEventDispatcher() {
        return OutboxSyncModule.getOutboxSyncComponent().getMailSentEventDispatcher();
    }

    @Provides
    public OutboxRepo provideOutboxRepo() {
        return OutboxSyncModule.getOutboxSyncComponent().getOutboxRepo();
    }

    @Provides
    public OutboxSyncOperationProvider provideOutboxSyncOperationProvider() {
        return OutboxSyncModule.getOutboxSyncComponent().getOutboxSyncOperationProvider();
    }
}
