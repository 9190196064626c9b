package com.meltarix.portal.ui.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.util.Io;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.appwidget.config.data.AppWidgetConfiguration;
import com.meltarix.portal.ui.appwidget.config.data.AppWidgetDatabase;

import java.util.ArrayList;
import java.util.List;

import de.web.mobile.android.mail.R;

/**
 * The mail widget: the chosen account's unread mails, newest first; a tap opens the app.
 */
public class MailAppWidgetProvider extends AppWidgetProvider {

    private static final int SHOWN_MAILS = 5;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            update(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppWidgetDatabase database = new AppWidgetDatabase(context);
        for (int appWidgetId : appWidgetIds) {
            database.deleteAppWidgetConfiguration(appWidgetId);
        }
    }

    /**
     * Shows the widget's account; a widget not configured yet, or whose account is gone, stays as
     * it is.
     */
    public static void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        AppWidgetConfiguration configuration = new AppWidgetDatabase(context).getAppWidgetConfiguration(appWidgetId);
        Account account = configuration == null ? null
                : ComponentProvider.getApplicationComponent().getPreferences().getAccount(configuration.getAccountId());
        if (account == null) {
            return;
        }
        List<String> subjects = new ArrayList<>();
        int unread = 0;
        Cursor cursor = context.getContentResolver().query(MailProvider.getMailUri(context),
                new String[]{MailTable.SUBJECT}, MailTable.ACCOUNT_ID + " = ? AND " + MailTable.UNREAD + " = ?",
                new String[]{String.valueOf(account.getId()), "1"}, MailTable.DATE + " DESC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                unread++;
                if (subjects.size() < SHOWN_MAILS) {
                    subjects.add(cursor.getString(0));
                }
            }
        } finally {
            Io.closeQuietly(cursor);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mail_app_widget);
        views.setTextViewText(R.id.widgetAccount, account.getEmail());
        views.setTextViewText(R.id.widgetUnreadCount,
                context.getResources().getQuantityString(R.plurals.widget_unread_mails, unread, unread));
        views.setTextViewText(R.id.widgetMails, TextUtils.join("\n", subjects));
        views.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(context, appWidgetId,
                new Intent(context, HostActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
