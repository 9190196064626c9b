/*
 * Checks which mail rows the mail list's getter returns for a folder, and when ad rows are kept,
 * using the real content provider under Robolectric. Before each test a new account is stored. The
 * folder and mail helpers then insert rows through the ContentResolver, and listed reads them back
 * through MailsGetter. The folder type is a plain int that each test passes twice, once to the
 * folder row and once to listed, so the two must match in every call. listed sorts the subjects,
 * so the assertions do not depend on the order the getter returns.
 */
package com.meltarix.portal.ui.maillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.ads.AdController;
import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;
import com.meltarix.portal.ads.inboxad.InboxAdResponse;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.ads.inboxad.InboxAdsDatabaseProviderClient;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.maillist.data.MailListInboxAdItem;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.viewmodel.converter.MailListUimInboxAdItemConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The rules the mail list rests on: which rows a folder lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListRulesTest {

    /**
     * Robolectric's application; every insert and read below goes through its content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Account account;

    @Before
    public void addAccount() {
        account = new Account();
        // The random UUID gives each test's account its own address.
        account.setEmail("dee." + UUID.randomUUID() + "@example.org");
        account.setLoginName(account.getEmail());
        // The account is added before any row is written, because folder and mail both read
        // account.getId().
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
    }

    /**
     * Returns the new folder's id, parsed from the last path segment of the URI that insert
     * returns. The path is also stored as the name, so a null path leaves both empty. If insert
     * returns no URI, this throws.
     */
    private long folder(int type, String path) {
        ContentValues row = new ContentValues();
        row.put(FolderTable.ACCOUNT_ID, account.getId());
        row.put(FolderTable.TYPE, type);
        row.put(FolderTable.PATH, path);
        row.put(FolderTable.NAME, path);
        Uri uri = context.getContentResolver().insert(MailProvider.getFolderUri(context), row);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * The subject is also written as the UID. hidden is an int, while the other flags are
     * booleans. Every row is written as synced.
     */
    private void mail(long folderId, String subject, String type, boolean starred, int hidden, boolean newsletter) {
        ContentValues row = new ContentValues();
        row.put(MailTable.UID, subject);
        row.put(MailTable.FOLDER_ID, folderId);
        row.put(MailTable.ACCOUNT_ID, account.getId());
        row.put(MailTable.SUBJECT, subject);
        row.put(MailTable.TYPE, type);
        row.put(MailTable.STARRED, starred);
        row.put(MailTable.HIDDEN, hidden);
        row.put(MailTable.IS_NEWSLETTER, newsletter);
        row.put(MailTable.IS_SYNCED, true);
        context.getContentResolver().insert(MailProvider.getMailUri(context), row);
    }

    /**
     * Builds a new MailsGetter on each call and lists the account's mails for one folder, passing
     * an empty String array, an empty set and zeros for the remaining arguments.
     */
    private List<String> listed(long folderId, int folderType) {
        MailsGetter getter = new MailsGetter(ComponentProvider.getApplicationComponent().getMailProviderClient(), new AdController());
        List<String> subjects = new ArrayList<>();
        for (MailListMailItem item : getter.getMailListMailItems(account.getId(),
                new MailListAdapterFolderUpdate(folderId, folderType, 0), new String[0], Collections.emptySet(), 0)) {
            subjects.add(item.getSubject());
        }
        // Sorting makes the result order-independent: if the getter returns "Starred" then "News",
        // the list becomes ["News", "Starred"].
        Collections.sort(subjects);
        return subjects;
    }

    @Test
    public void theVirtualFoldersListTheMailsOfTheirSelections() {
        // Both real folders are created first, and both hold a newsletter.
        long inbox = folder(0, "Folder/in");
        long trash = folder(3, "Folder/trash");
        mail(inbox, "Starred", "email", true, 0, false);
        mail(inbox, "Starred but hidden", "email", true, 1, false);
        mail(inbox, "News", "email", false, 0, true);
        mail(trash, "News in the trash", "email", false, 0, true);
        // These two folders have no path and are created after the mails, so they hold no rows of
        // their own.
        long favorites = folder(9, null);
        long newsletters = folder(10, null);

        // Type 9 keeps only the starred row with hidden 0, and type 10 only the newsletter outside
        // the type-3 folder. The inbox drops "Starred but hidden" too, so the hidden flag filters
        // every folder here.
        assertEquals(List.of("Starred"), listed(favorites, 9));
        assertEquals(List.of("News"), listed(newsletters, 10));
        assertEquals(List.of("News", "Starred"), listed(inbox, 0));
    }

    @Test
    public void inboxAdsAreListedUnlessTheAccountHasNoAds() {
        long inbox = folder(0, "Folder/in");
        mail(inbox, "Mail", "email", false, 0, false);
        // The ad row has type "uim", and its subject is the same "ad-" id as the ad saved on the
        // next line.
        mail(inbox, "ad-" + account.getId(), "uim", false, 0, false);
        new InboxAdsDatabaseProviderClient().saveInboxAd(new InboxAdResponse("ad-" + account.getId(), null, null,
                "Offer", "Cheap", false, "Shop", null, "http://localhost/ad"));
        // Sorting puts "Mail" before "ad-…" because 'M' (77) precedes 'a' (97).
        assertEquals(List.of("Mail", "ad-" + account.getId()), listed(inbox, 0));
        MailListUimInboxAdItemConverter converter = new MailListUimInboxAdItemConverter(
                new InboxAdsDatabaseProviderClient(), new GoogleInboxAdLoader(),
                new FeatureManager(ComponentProvider.getApplicationComponent().getPreferences(), Collections.emptyMap()));
        // A mail item with that "ad-" subject and type "uim" converts to an inbox ad row.
        MailListItem row = converter.convert(new MailListMailItem(1, "ad-" + account.getId(), inbox,
                account.getId(), "", "", "", "", "", "", "", 0, 3, "", false, true, false, false, false, false, "", 0,
                "", "", "", "uim", "", 0, false, com.meltarix.portal.android.lib.util.Optional.empty(), 0, 0,
                new TrustedConfiguration()), 0);
        assertTrue(row instanceof MailListInboxAdItem);

        // setPayMailStatus(1) changes the same Account object that listed reads through
        // account.getId(), and after it the next listing leaves the ad row out.
        account.setPayMailStatus(1);
        assertEquals(List.of("Mail"), listed(inbox, 0));
    }
}
