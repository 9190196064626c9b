package com.meltarix.portal.ui.mailview;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.commands.mail.rest.DownloadBodyRestCommand;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;

import de.web.mobile.android.mail.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shows one mail of the mail store: its sender and subject, and its body once downloaded. Opening
 * it marks the mail read.
 */
public class MailViewActivity extends AppCompatActivity {

    private static final String EXTRA_ACCOUNT_ID = "MailViewActivity.AccountId";
    private static final String EXTRA_MAIL_ID = "MailViewActivity.MailId";

    private Disposable bodyDisposable;

    public static Intent createIntent(Context context, long accountId, long mailId) {
        return new Intent(context, MailViewActivity.class)
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .putExtra(EXTRA_MAIL_ID, mailId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_view);
        long accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1L);
        long mailId = getIntent().getLongExtra(EXTRA_MAIL_ID, -1L);
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        Account account = component.getPreferences().getAccount(accountId);
        if (account == null) {
            finish();
            return;
        }
        new PersistentCommandEnqueuer().toggleUnread(Collections.singleton(mailId), false);
        bodyDisposable = Single.fromCallable(() -> loadMail(account.getUuid(), mailId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> Timber.e(e, "Mail %d not shown", mailId));
    }

    @Override
    protected void onDestroy() {
        if (bodyDisposable != null) {
            bodyDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Downloads the body unless it is stored, then reads sender, subject and body.
     */
    private String[] loadMail(String accountUuid, long mailId) throws Exception {
        MailProviderClient client = new MailProviderClient(getApplicationContext());
        String[] mail = readMail(client, mailId);
        if (mail[2] == null) {
            try {
                new DownloadBodyRestCommand(accountUuid, mailId).doCommand();
            } catch (CommandException e) {
                Timber.w(e, "Body of mail %d not downloaded", mailId);
            }
            mail = readMail(client, mailId);
        }
        if (mail[2] != null) {
            mail[2] = new String(Files.readAllBytes(new File(Uri.parse(mail[2]).getPath()).toPath()),
                    StandardCharsets.UTF_8);
        }
        return mail;
    }

    private static String[] readMail(MailProviderClient client, long mailId) {
        String[] mail = new String[3];
        Cursor cursor = client.getMail(mailId, new String[]{MailTable.FROM, MailTable.SUBJECT,
                MailTable.LOCAL_BODY_URI, MailTable.BODY_DOWNLOADED});
        if (cursor == null) {
            return mail;
        }
        try {
            if (cursor.moveToFirst()) {
                mail[0] = cursor.getString(0);
                mail[1] = cursor.getString(1);
                boolean downloaded = cursor.getInt(3) == 1;
                mail[2] = downloaded && cursor.getString(2) != null && !cursor.getString(2).isEmpty()
                        ? cursor.getString(2) : null;
            }
        } finally {
            cursor.close();
        }
        return mail;
    }

    private void show(String[] mail) {
        ((TextView) findViewById(R.id.mailViewFrom)).setText(mail[0]);
        ((TextView) findViewById(R.id.mailViewSubject)).setText(mail[1]);
        ((TextView) findViewById(R.id.mailViewBody)).setText(mail[2] == null ? ""
                : Html.fromHtml(mail[2], Html.FROM_HTML_MODE_COMPACT));
    }
}
