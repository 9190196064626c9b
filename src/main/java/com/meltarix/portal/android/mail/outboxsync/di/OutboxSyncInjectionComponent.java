package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncComponent;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.outboxsync.helper.OutboxAccountCleaner;
import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperationProvider;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The outbox graph, built from one OutboxSyncInjectionModule. Outside the outbox module it is
 * seen only as {@link OutboxSyncComponent}; the module's own classes (the worker) are filled
 * through it.
 */
@Singleton
@Component(modules = OutboxSyncInjectionModule.class)
public interface OutboxSyncInjectionComponent extends OutboxSyncComponent {

    void inject(OutboxRepo repo);

    OutboxAccountCleaner getOutboxAccountCleaner();

    OutboxSyncModuleAdapter getOutboxSyncModuleAdpater();

    OutboxSyncModuleAdapter getOutboxSyncModuleAdapter();

    void inject(OutboxSyncWorker worker);

    void inject(OutboxSyncOperationProvider provider);
}
