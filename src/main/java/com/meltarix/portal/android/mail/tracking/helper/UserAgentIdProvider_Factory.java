/*
 * Supplies UserAgentIdProvider instances: get() takes a Context from the held provider at each
 * call and passes it to newInstance, while the static create wraps a context provider in a new
 * factory and newInstance builds a provider straight from a given context.
 */
package com.meltarix.portal.android.mail.tracking.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for UserAgentIdProvider. The binding is unscoped, so every get() builds a new
 * provider.
 */
public final class UserAgentIdProvider_Factory implements Factory<UserAgentIdProvider> {
    private final Provider<Context> contextProvider;

    public UserAgentIdProvider_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public UserAgentIdProvider get() {
        return newInstance(contextProvider.get());
    }

    public static UserAgentIdProvider_Factory create(Provider<Context> contextProvider) {
        return new UserAgentIdProvider_Factory(contextProvider);
    }

    public static UserAgentIdProvider newInstance(Context context) {
        return new UserAgentIdProvider(context);
    }
}
