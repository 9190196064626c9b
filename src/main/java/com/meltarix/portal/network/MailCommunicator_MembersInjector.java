/*
 * Sets the five injected fields of MailCommunicator from Dagger providers. The constructor and
 * create only store the providers, and nothing is resolved until injectMembers runs. injectMembers
 * asks each provider in a fixed order and writes the result straight into the field, so those
 * fields must be visible from this package. The logout event manager is the exception: it is
 * wrapped in DoubleCheck.lazy, so the communicator gets a Lazy that asks its provider on the first
 * get() and then keeps that instance.
 */
package com.meltarix.portal.network;

import android.content.Context;

import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.util.TimeProvider;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import okhttp3.OkHttpClient;

/**
 * Fills the injected fields of MailCommunicator, in the form Dagger generates.
 */
public final class MailCommunicator_MembersInjector implements MembersInjector<MailCommunicator> {
    private final Provider<PayMailManager> payMailManagerProvider;

    private final Provider<TimeProvider> timeProvider;

    private final Provider<LogoutEventManager> logoutEventManagerProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Context> contextProvider;

    public MailCommunicator_MembersInjector(Provider<PayMailManager> payMailManagerProvider,
            Provider<TimeProvider> timeProvider, Provider<LogoutEventManager> logoutEventManagerProvider,
            Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
        this.payMailManagerProvider = payMailManagerProvider;
        this.timeProvider = timeProvider;
        this.logoutEventManagerProvider = logoutEventManagerProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<MailCommunicator> create(Provider<PayMailManager> payMailManagerProvider,
            Provider<TimeProvider> timeProvider, Provider<LogoutEventManager> logoutEventManagerProvider,
            Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
        return new MailCommunicator_MembersInjector(payMailManagerProvider, timeProvider,
                logoutEventManagerProvider, okHttpClientProvider, contextProvider);
    }

    @Override
    public void injectMembers(MailCommunicator instance) {
        // Each get() returns a new or a shared instance, depending on how the provider's binding
        // is scoped.
        injectPayMailManager(instance, payMailManagerProvider.get());
        injectTimeProvider(instance, timeProvider.get());
        // Resolving is put off, so a LogoutEventManager is only built if the communicator actually
        // asks for one.
        injectLogoutEventManager(instance, DoubleCheck.lazy(logoutEventManagerProvider));
        injectOkHttpClient(instance, okHttpClientProvider.get());
        injectContext(instance, contextProvider.get());
    }

    /**
     * Each static inject method sets one field without touching the others, and injectMembers is
     * built from them.
     */
    public static void injectPayMailManager(MailCommunicator instance, PayMailManager payMailManager) {
        instance.payMailManager = payMailManager;
    }

    public static void injectTimeProvider(MailCommunicator instance, TimeProvider timeProvider) {
        instance.timeProvider = timeProvider;
    }

    public static void injectLogoutEventManager(MailCommunicator instance,
            Lazy<LogoutEventManager> logoutEventManager) {
        instance.logoutEventManager = logoutEventManager;
    }

    public static void injectOkHttpClient(MailCommunicator instance, OkHttpClient okHttpClient) {
        instance.okHttpClient = okHttpClient;
    }

    public static void injectContext(MailCommunicator instance, Context context) {
        instance.context = context;
    }
}
