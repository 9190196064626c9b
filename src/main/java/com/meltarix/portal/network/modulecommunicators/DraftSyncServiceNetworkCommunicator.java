package com.meltarix.portal.network.modulecommunicators;

import android.content.Context;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;

/**
 * Runs the draft sync module's calls to the mail service with the account's tokens. The module
 * builds its own service on the mail service URI and sends through executeNetworkCallable.
 */
public class DraftSyncServiceNetworkCommunicator extends ModuleNetworkCommunicator {

    private String serviceUri;

    public DraftSyncServiceNetworkCommunicator(MailCommunicator mailCommunicator,
                                               ServiceScopeProvider serviceScopeProvider) {
        super(mailCommunicator, serviceScopeProvider);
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
