package com.meltarix.portal.network.modulecommunicators;

import android.content.Context;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;

import okhttp3.OkHttpClient;

/**
 * Runs the outbox module's sending calls to the mail service with the account's tokens, on the
 * app's shared HTTP client. The module builds its own service on the mail service URI and sends
 * through executeNetworkCallable.
 */
public class OutboxSyncNetworkCommunicator extends ModuleNetworkCommunicator {

    private final OkHttpClient okHttpClient;
    private String serviceUri;

    public OutboxSyncNetworkCommunicator(MailCommunicator mailCommunicator, OkHttpClient okHttpClient,
                                         ServiceScopeProvider serviceScopeProvider) {
        super(mailCommunicator, serviceScopeProvider);
        this.okHttpClient = okHttpClient;
    }

    @Override
    public boolean isCommunicatorReady() {
        return serviceUri != null;
    }

    @Override
    public void initService(Context context) throws RequestException {
        PacExposer pacExposer = getMailCommunicator().requestPAC();
        if (pacExposer != null) {
            serviceUri = pacExposer.getMailServiceBaseUri();
        }
    }
}
