package com.meltarix.portal.database;

import android.content.Context;

import com.meltarix.portal.database.providers.clients.MailProviderClient;

/**
 * Sets the injected fields of MailProviderBatchOperation, which has no members injector, for the
 * application component.
 */
public final class MailProviderBatchOperationInjection {

    private MailProviderBatchOperationInjection() {
    }

    public static void inject(MailProviderBatchOperation operation, MailProviderClient mailProviderClient,
                              Context applicationContext) {
        operation.mailProviderClient = mailProviderClient;
        operation.applicationContext = applicationContext;
    }
}
