package com.meltarix.portal.network.modulecommunicators;

import android.content.Context;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.ModuleNetworkCommunicator;
import com.meltarix.portal.network.ServiceScopeProvider;

/**
 * Runs the PGP module's key directory calls with the account's tokens for the directory scope. The
 * module builds its own service on the PGP service URI and sends through executeNetworkCallable.
 */
public class PgpDirectoryNetworkCommunicator extends ModuleNetworkCommunicator {

    private String serviceUri;

    public PgpDirectoryNetworkCommunicator(MailCommunicator mailCommunicator,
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
            serviceUri = pacExposer.getPgpServiceUri();
        }
    }
}
