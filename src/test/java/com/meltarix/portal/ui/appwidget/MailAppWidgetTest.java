/*
 * Places a mail widget and configures it. Two accounts get mails, Robolectric's widget manager
 * creates a widget, and AppWidgetConfigActivity starts with the configure action and the widget
 * id. Clicking the second account row must finish with RESULT_OK, store that account's id in
 * AppWidgetDatabase and render the widget with that account's unread mails. Deleting the widget
 * through the provider then removes its stored configuration.
 */
package com.meltarix.portal.ui.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.FolderTable;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.appwidget.config.AppWidgetConfigActivity;
import com.meltarix.portal.ui.appwidget.config.data.AppWidgetDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.web.mobile.android.mail.R;

/**
 * Placing the mail widget: its configuration lists the accounts, the chosen one is kept, and the
 * widget shows that account's unread mails.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAppWidgetTest {

    /**
     * The Robolectric application shared by the test and the helpers; addMail inserts through its
     * content resolver.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theChosenAccountsUnreadMailsAreShown() {
        // The other account gets an unread mail too, so a widget showing exactly two mails proves
        // the list is filtered by account.
        Account other = addAccount("olga@example.org");
        Account chosen = addAccount("willi@example.org");
        // One of the chosen account's three mails is read. The widget must list the two unread
        // ones with the newest date first: Meeting (300), then Invoice (100).
        addMail(chosen, "Invoice", 1, 100);
        addMail(chosen, "Read already", 0, 200);
        addMail(chosen, "Meeting", 1, 300);
        addMail(other, "Not this account", 1, 400);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
        // createWidget returns the id the configure intent carries and the later lookups use.
        int widgetId = widgets.createWidget(MailAppWidgetProvider.class, R.layout.mail_app_widget);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(application, AppWidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AppWidgetConfigActivity activity = Robolectric.buildActivity(AppWidgetConfigActivity.class, configure)
                .setup().get();
        ListView accounts = activity.findViewById(R.id.appWidgetAccountList);
        // Both accounts are offered. Position 1 is the second account added, as the name check
        // below confirms.
        assertEquals(2, accounts.getAdapter().getCount());
        View row = accounts.getAdapter().getView(1, null, accounts);
        assertEquals("willi@example.org", ((TextView) row.findViewById(R.id.accountName)).getText().toString());
        row.findViewById(R.id.account_layout).performClick();

        // The result and the stored account id are read right after the click, so the choice must
        // be saved synchronously.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chosen.getId(), new AppWidgetDatabase(application).getAppWidgetConfiguration(widgetId).getAccountId());
        View widget = widgets.getViewFor(widgetId);
        assertEquals("willi@example.org", text(widget, R.id.widgetAccount));
        assertEquals("2 unread mails", text(widget, R.id.widgetUnreadCount));
        assertEquals("Meeting\nInvoice", text(widget, R.id.widgetMails));

        // Called directly on a new provider instance with the widget id, as the system would call
        // it on removal.
        new MailAppWidgetProvider().onDeleted(application, new int[]{widgetId});
        assertNull(new AppWidgetDatabase(application).getAppWidgetConfiguration(widgetId));
    }

    private static Account addAccount(String email) {
        Account account = new Account();
        account.setEmail(email);
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        return account;
    }

    /**
     * Inserts through the app's content provider. Each call adds a new INBOX folder row for the
     * account and one mail in it, using the subject as UID so every mail in this test gets a
     * distinct UID. unread is 1 or 0, and date decides the order.
     */
    private void addMail(Account account, String subject, int unread, long date) {
        ContentValues inbox = new ContentValues();
        inbox.put(FolderTable.ACCOUNT_ID, account.getId());
        inbox.put(FolderTable.NAME, "INBOX");
        inbox.put(FolderTable.TYPE, 0);
        long folderId = ContentUris.parseId(application.getContentResolver().insert(MailProvider.getFolderUri(application), inbox));
        ContentValues mail = new ContentValues();
        mail.put(MailTable.ACCOUNT_ID, account.getId());
        mail.put(MailTable.UID, subject);
        mail.put(MailTable.FOLDER_ID, folderId);
        mail.put(MailTable.SUBJECT, subject);
        mail.put(MailTable.UNREAD, unread);
        mail.put(MailTable.DATE, date);
        application.getContentResolver().insert(MailProvider.getMailUri(application), mail);
    }

    /**
     * Reads the text of a view in the widget's rendered layout; a view that isn't a TextView would
     * throw ClassCastException.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
