package com.meltarix.portal.ui.appwidget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.ListView;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.appwidget.MailAppWidgetProvider;
import com.meltarix.portal.ui.appwidget.config.adapter.AppWidgetAccountListAdapter;
import com.meltarix.portal.ui.appwidget.config.data.AppWidgetConfiguration;
import com.meltarix.portal.ui.appwidget.config.data.AppWidgetDatabase;

import de.web.mobile.android.mail.R;

/**
 * Opened by the launcher when a mail widget is placed: the user picks the account whose unread
 * mails the widget shows. Leaving without a choice cancels the widget.
 */
public class AppWidgetConfigActivity extends BaseActivity {

    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.activity_app_widget_config);
        MatrixCursor accounts = new MatrixCursor(new String[]{"_id", "name"});
        for (Account account : ComponentProvider.getApplicationComponent().getPreferences().getAccounts()) {
            accounts.addRow(new Object[]{account.getId(), account.getEmail()});
        }
        ListView list = findViewById(R.id.appWidgetAccountList);
        list.setAdapter(new AppWidgetAccountListAdapter(this, accounts, this::onAccountChosen));
    }

    private void onAccountChosen(long accountId) {
        new AppWidgetDatabase(this).saveAppWidgetConfiguration(
                new AppWidgetConfiguration(appWidgetId, accountId, null, false));
        MailAppWidgetProvider.update(this, AppWidgetManager.getInstance(this), appWidgetId);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
