/*
 * Dagger factory for the app's OutboxSyncModuleAdapter. Each get() goes through the module's
 * provideOutboxSyncModulesAdapter, which calls the Provider passed to OutboxSyncModule.init, so
 * every call reaches the app's code.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks the module for the app's adapter on every get(). The component wraps it in SingleCheck, so the first adapter is kept.
 */
public final class OutboxSyncInjectionModule_ProvideOutboxSyncModulesAdapterFactory implements Factory<OutboxSyncModuleAdapter> {
    private final OutboxSyncInjectionModule module;

    public OutboxSyncInjectionModule_ProvideOutboxSyncModulesAdapterFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public OutboxSyncModuleAdapter get() {
        // Nothing is cached here; any reuse of the adapter comes from the component that holds
        // this factory.
        return provideOutboxSyncModulesAdapter(module);
    }

    public static OutboxSyncInjectionModule_ProvideOutboxSyncModulesAdapterFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideOutboxSyncModulesAdapterFactory(module);
    }

    public static OutboxSyncModuleAdapter provideOutboxSyncModulesAdapter(OutboxSyncInjectionModule instance) {
        // If the app's provider returns null, this throws a NullPointerException with the message
        // below rather than injecting null.
        return Preconditions.checkNotNull(instance.provideOutboxSyncModulesAdapter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
