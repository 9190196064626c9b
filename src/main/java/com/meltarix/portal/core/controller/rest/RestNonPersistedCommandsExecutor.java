package com.meltarix.portal.core.controller.rest;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.android.onlinestorage.push.CloudPushUrnProvider;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.core.exception.MessagingException;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicator;
import com.meltarix.portal.network.requests.RegisterPushBody;
import com.meltarix.portal.push.MailMessagingService;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Runs the mail server requests that the user starts and that are not queued for retry: fetching
 * an account's folder list and registering it for push.
 */
public class RestNonPersistedCommandsExecutor {

    // New mail is pushed for the inbox, named by its type.
    private static final List<String> PUSH_FOLDERS = Collections.singletonList("Folder/INBOX");

    public RestNonPersistedCommandsExecutor() {
    }

    /**
     * Brings the account's folder list into the mail store; refreshRemote asks the server even
     * when folders are stored already.
     */
    public void listFolders(Account account, boolean refreshRemote) throws MessagingException {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        if (!refreshRemote && !component.getFolderDao().getAllFoldersWithoutSmartInbox(account.getId()).isEmpty()) {
            return;
        }
        try {
            new GetFoldersRestCommand(account.getUuid()).doCommand();
        } catch (CommandException e) {
            throw new MessagingException("Cannot list the folders of account " + account.getUuid(), e);
        }
    }

    /**
     * Registers (enable) or unregisters the account's inbox for new-mail push from the mail server,
     * with the device's push token; while the device has none, the token registers it when it comes
     * ({@link MailMessagingService#onNewToken}).
     */
    public void setupPushing(Account account, boolean enable) {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        String token = MailMessagingService.getPushToken(component.getApplicationContext());
        if (token == null) {
            return;
        }
        String urn = new CloudPushUrnProvider().getPushUrn(true, account.getBrand(), token);
        try {
            MailCommunicator communicator = component.getMailCommunicatorProvider()
                    .getMailCommunicator(account.getUuid());
            int status = (enable ? communicator.registerPush(new RegisterPushBody(urn, PUSH_FOLDERS))
                    : communicator.unregisterPush(urn)).code();
            Timber.i("Mail push %s of %s: %d", enable ? "registration" : "unregistration", account.getUuid(), status);
        } catch (RequestException e) {
            Timber.e(e, "Could not set up mail push: %s", account.getUuid());
        }
    }
}
