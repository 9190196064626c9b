package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.network.MailCommunicatorProvider;

/**
 * Sets the injected fields of the REST commands that have no members injector, for the application
 * component. DownloadBodyRestCommand's communicator is the account's, looked up when it runs.
 */
public final class RestCommandsInjection {

    private RestCommandsInjection() {
    }

    public static void inject(DownloadBodyRestCommand command, MailProviderClient mailProviderClient,
                              MailCommunicatorProvider mailCommunicatorProvider, MailAppMonProxy appMonProxy) {
        command.mailProviderClient = mailProviderClient;
        command.mailCommunicatorProvider = mailCommunicatorProvider;
        command.appMonProxy = appMonProxy;
    }

    public static void inject(GetMessagesIdsCommand command, MailCommunicatorProvider mailCommunicatorProvider) {
        command.mailCommunicatorProvider = mailCommunicatorProvider;
    }
}
