/*
 * Checks the SQL and arguments that SearchMailSQLHelper builds for a search by running them
 * through the app's mail provider client against mails inserted straight into the mail content
 * provider. Two accounts are set up on StandInServer and their folders fetched, so store can look
 * up a folder of a given type for each mail. subjects then turns a query and an account id into
 * the list of matching subjects, in the order the query returns them.
 */
package com.meltarix.portal.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.commands.mail.rest.GetFoldersRestCommand;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.model.MessageType;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * The stored search: subject and copies in every folder but drafts and trash, the sender outside the
 * sent folder, all accounts or one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailSQLHelperTest {

    @Test
    public void theStoredSearchSkipsDraftsTrashAndTheSendersOfSentMails() throws Exception {
        StandInServer server = StandInServer.start();
        Account first = account(server);
        Account second = account(server);
        // Folder types 1 and 3 hold mails whose subjects contain "report" yet never match, and
        // type 2 holds a mail whose sender never matches, as the assertions below show.
        store(first, 0, "Report", "ann@example.org");
        store(first, 2, "Minutes", "ann@example.org");
        store(first, 1, "Report draft", "bob@example.org");
        store(first, 3, "Old report", "bob@example.org");
        store(second, 0, "Report too", "cem@example.org");

        // Account id -100 returns the mails of both accounts; the later-stored mail, whose
        // INTERNAL_DATE from System.nanoTime is larger, is listed first.
        assertEquals(List.of("Report too", "Report"), subjects("%report%", -100L));
        assertEquals(List.of("Report"), subjects("%report%", first.getId()));
        // The sender counts in the inbox, not in the sent folder.
        assertEquals(List.of("Report"), subjects("%ann@%", -100L));
    }

    private static Account account(StandInServer server) throws Exception {
        String address = "eva." + UUID.randomUUID() + "@example.org";
        server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // Fetching the folders from the server fills the folder table that store reads; without
        // them get(0) on an empty result would throw.
        new GetFoldersRestCommand(account.getUuid()).doCommand();
        return account;
    }

    private static void store(Account account, int folderType, String subject, String from) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues mail = new ContentValues();
        // A random UID for each row keeps the inserted mails distinct.
        mail.put(MailTable.UID, UUID.randomUUID().toString());
        mail.put(MailTable.ACCOUNT_ID, account.getId());
        mail.put(MailTable.FOLDER_ID, ComponentProvider.getApplicationComponent().getFolderDao()
                .getFoldersByType(account.getId(), folderType).get(0).getId());
        mail.put(MailTable.SUBJECT, subject);
        mail.put(MailTable.FROM, from);
        mail.put(MailTable.HIDDEN, 0);
        mail.put(MailTable.TYPE, MessageType.EMAIL.getText());
        // System.nanoTime grows between calls within one run, so mails stored later get the larger
        // date.
        mail.put(MailTable.INTERNAL_DATE, System.nanoTime());
        context.getContentResolver().insert(MailProvider.getMailUri(context), mail);
    }

    private static List<String> subjects(String query, long accountId) {
        // Passes the built SQL and its arguments unchanged to the provider client and collects
        // each item's subject, keeping the order of the result.
        SqlParamData sql = new SearchMailSQLHelper().getSearchSQLParamHelperFor(query, accountId);
        List<String> subjects = new ArrayList<>();
        for (MailListMailItem item : ComponentProvider.getApplicationComponent().getMailProviderClient()
                .getMailsAsListItem(sql.getSql(), sql.getArgs())) {
            subjects.add(item.getSubject());
        }
        return subjects;
    }
}
