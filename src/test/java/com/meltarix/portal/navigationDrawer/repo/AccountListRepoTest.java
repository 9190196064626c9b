/*
 * Checks AccountListRepo's account list against accounts added through Preferences and a folder
 * row inserted through the app's content provider. The repo's suspend getAccounts is called from
 * Java through runBlocking, which passes the coroutine's continuation along. The raw result is
 * then cast to the list type. The first account has no name set and is expected to show its e-mail
 * address as its name.
 */
package com.meltarix.portal.navigationDrawer.repo;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.dao.AccountDao;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.navigationDrawer.data.AccountWithUnreadCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The navigation drawer's account list comes from the account store, with each inbox's unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListRepoTest {

    @Test
    public void listsTheSignedInAccountsInTheOrderTheyWereAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        Account anna = new Account();
        anna.setEmail("anna@example.org");
        preferences.addNewAccount(anna);
        Account bert = new Account();
        bert.setEmail("bert@example.org");
        bert.setName("Bert");
        preferences.addNewAccount(bert);
        // Inserts an inbox row of type 0 with 3 unread mails for the second account only. The
        // first account has no folder row and is expected to show 0.
        ContentValues inbox = new ContentValues();
        inbox.put(FolderTable.ACCOUNT_ID, bert.getId());
        inbox.put(FolderTable.NAME, "Inbox");
        inbox.put(FolderTable.TYPE, 0);
        inbox.put(FolderTable.UNREAD_COUNT, 3);
        context.getContentResolver().insert(MailProvider.getFolderUri(context), inbox);

        // Uses the IO dispatcher and an AccountDao over the same Preferences the accounts were
        // added to.
        AccountListRepo repo = new AccountListRepo(Dispatchers.getIO(), new AccountDao(context, preferences));
        // runBlocking returns Object in Java, hence the unchecked cast. The lambda hands its
        // continuation straight to the suspend function.
        @SuppressWarnings("unchecked")
        List<AccountWithUnreadCount> accounts = (List<AccountWithUnreadCount>) BuildersKt.runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, continuation) -> repo.getAccounts(continuation));

        // The order follows insertion, so the first account added is expected at index 0.
        assertEquals(2, accounts.size());
        assertEquals(anna.getId(), accounts.get(0).getId());
        assertEquals("anna@example.org", accounts.get(0).getName());
        assertEquals(0, accounts.get(0).getUnreadCount());
        assertEquals(bert.getId(), accounts.get(1).getId());
        assertEquals("Bert", accounts.get(1).getName());
        assertEquals(3, accounts.get(1).getUnreadCount());
    }
}
