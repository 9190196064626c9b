/*
 * Opens one stored mail using the account id and mail id from its intent. Two background loads
 * fill the screen and report back on the main thread. One reads sender, subject and body from the
 * mail provider, downloading the body first when it is missing. The other asks the server for the
 * attachment list. The smart header and the newsletter opt-in come from a separate provider query
 * that runs only on first creation. Both loads are kept as disposables and disposed in onDestroy,
 * so their results are dropped once the activity is destroyed.
 */
package com.meltarix.portal.ui.mailview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.commands.mail.rest.DownloadBodyRestCommand;
import com.meltarix.portal.database.orm.Mail;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.attachment.AttachmentRepo;
import com.meltarix.portal.ui.attachment.preview.AttachmentPreviewFragment;
import com.meltarix.portal.ui.maildetails.SmartHeaderFragmentData;
import com.meltarix.portal.ui.maildetails.SmartInboxMailTypeConverter;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInShowHelper;
import com.meltarix.portal.ui.maildetails.viewitem.MailViewItem;

import de.web.mobile.android.mail.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shows one mail of the mail store: the header of its smart inbox category, its sender and subject,
 * its attachments and its body once downloaded. Opening it marks the mail read; a trusted mail of the
 * newsletter opt-in's sender may offer the opt-in sheet; an attachment of a type the preview service
 * shows opens its preview.
 */
public class MailViewActivity extends AppCompatActivity {

    /**
     * Keys for the intent extras: createIntent writes them and onCreate reads them back, with -1
     * when an extra is missing.
     */
    private static final String EXTRA_ACCOUNT_ID = "MailViewActivity.AccountId";
    private static final String EXTRA_MAIL_ID = "MailViewActivity.MailId";

    /**
     * Kept only so onDestroy can dispose them; both stay null when onCreate finishes early for an
     * unknown account.
     */
    private Disposable bodyDisposable;
    private Disposable attachmentsDisposable;

    /**
     * Builds the intent that the mail list's click executor starts. Both ids need to be set, since
     * a missing extra reads as -1 in onCreate.
     */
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
        // Without an account there is no uuid for the loads, so the activity closes before
        // starting anything.
        if (account == null) {
            finish();
            return;
        }
        // Marks the mail read on every creation, including recreations after a rotation. This goes
        // through the persistent command enqueuer rather than writing to the store here.
        new PersistentCommandEnqueuer().toggleUnread(Collections.singleton(mailId), false);
        // Runs only on first creation. After a recreation the fragment manager restores the added
        // header fragment itself, so adding it again would show it twice, and the opt-in sheet is
        // not offered again.
        if (savedInstanceState == null) {
            showSmartHeader(component, account, mailId);
        }
        AttachmentRepo attachmentRepo = component.getAttachmentRepo();
        // Runs on the io scheduler because it reads the DAO and calls the server. An error is only
        // logged, and the attachment area stays empty.
        attachmentsDisposable = Single.fromCallable(() -> loadAttachments(account.getUuid(), mailId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attachments -> showAttachments(attachmentRepo, accountId, mailId, attachments),
                        e -> Timber.e(e, "Attachments of mail %d not shown", mailId));
        // Independent of the attachment load, so either one can finish first. A failure, such as a
        // body file that cannot be read, is only logged.
        bodyDisposable = Single.fromCallable(() -> loadMail(account.getUuid(), mailId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> Timber.e(e, "Mail %d not shown", mailId));
    }

    @Override
    protected void onDestroy() {
        // These null checks cover the early finish for an unknown account, where neither load was
        // started.
        if (bodyDisposable != null) {
            bodyDisposable.dispose();
        }
        if (attachmentsDisposable != null) {
            attachmentsDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Downloads the body unless it is stored, then reads sender, subject and body.
     */
    private String[] loadMail(String accountUuid, long mailId) throws Exception {
        MailProviderClient client = new MailProviderClient(getApplicationContext());
        // Slots 0, 1 and 2 hold sender, subject and local body URI. readMail leaves the URI null
        // while the body is not downloaded.
        String[] mail = readMail(client, mailId);
        if (mail[2] == null) {
            try {
                // Downloads synchronously on this background thread. A CommandException is only
                // logged, so the mail still shows without a body.
                new DownloadBodyRestCommand(accountUuid, mailId).doCommand();
            } catch (CommandException e) {
                Timber.w(e, "Body of mail %d not downloaded", mailId);
            }
            // Read again so a body stored by the download is picked up; if none was stored, the
            // URI stays null.
            mail = readMail(client, mailId);
        }
        if (mail[2] != null) {
            // The URI is turned into a file path and the whole file is read as UTF-8, replacing
            // the URI with the body text. A missing file throws, and the error handler in onCreate
            // logs it, so none of the three fields are filled.
            mail[2] = new String(Files.readAllBytes(new File(Uri.parse(mail[2]).getPath()).toPath()),
                    StandardCharsets.UTF_8);
        }
        return mail;
    }

    private static String[] readMail(MailProviderClient client, long mailId) {
        // Starts as all nulls, so a missing cursor or a missing row gives a null sender, subject
        // and body.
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
                // A body counts only when the downloaded flag is 1 and the URI is not empty. For
                // example, a flag of 1 with an empty URI still gives null, which makes loadMail
                // try a download.
                boolean downloaded = cursor.getInt(3) == 1;
                mail[2] = downloaded && cursor.getString(2) != null && !cursor.getString(2).isEmpty()
                        ? cursor.getString(2) : null;
            }
        } finally {
            // Closed in finally so the cursor is released even when a column read throws.
            cursor.close();
        }
        return mail;
    }

    /**
     * Adds the header of the mail's smart inbox category, where its feature is on for the account, and
     * offers the newsletter opt-in where the helper allows it.
     */
    private void showSmartHeader(ApplicationComponent component, Account account, long mailId) {
        // The projection order fixes the indexes used below: columns 0 to 8 build the Mail, 9 to
        // 11 the view item, and 12 and 13 the opt-in check.
        Cursor cursor = new MailProviderClient(getApplicationContext()).getMail(mailId, new String[]{
                MailTable.HIDDEN, MailTable.STARRED, MailTable.IS_NEWSLETTER, MailTable.IS_SHOPPING,
                MailTable.IS_CONVERSATION, MailTable.IS_SOCIAL_MEDIA, MailTable.IS_DATING, MailTable.TYPE,
                MailTable.IS_ENERGY, MailTable.UID, MailTable.NEWSLETTER_UNSUBSCRIBE_URI,
                MailTable.ENERGY_PROVIDER_CLASS, MailTable.FROM, MailTable.TRUSTED});
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            // Integer flags become booleans by comparing with 1, so any other value, including 0,
            // reads as false. Hidden is passed as the raw int.
            Mail mail = new Mail(account.getId(), cursor.getInt(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1,
                    cursor.getInt(3) == 1, cursor.getInt(4) == 1, cursor.getInt(5) == 1, cursor.getInt(6) == 1,
                    cursor.getString(7), cursor.getInt(8) == 1);
            // The smart inbox type is derived from the Mail just built. The unsubscribe URI and
            // the energy provider class are passed along to the header.
            MailViewItem item = new MailViewItem(account.getId(), new MailUid(cursor.getString(9)),
                    SmartInboxMailTypeConverter.getSmartInboxMailType(mail), cursor.getString(10), cursor.getString(11));
            // The teaser onboards into the newsletter category while it is off for the account.
            Fragment header = component.getSmartInboxViewFragmentFactory().createFragment(
                    new SmartHeaderFragmentData(item, !account.isSmartInboxNewsletterActive(), true));
            // A null fragment means this mail gets no header, and the container stays empty.
            if (header != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.mailViewSmartHeader, header).commit();
            }
            String sender = cursor.getString(12);
            boolean trusted = cursor.getInt(13) == 1;
            NewsletterOptInShowHelper optInShowHelper = component.getNewsletterOptInShowHelper();
            // The helper decides from the account, the sender and the trusted flag (column 13
            // equal to 1) whether to offer the sheet.
            if (optInShowHelper.shouldShowBottomSheet(account.getId(), sender, trusted)) {
                showNewsletterOptIn(optInShowHelper, account.getId());
            }
        } finally {
            cursor.close();
        }
    }

    private void showNewsletterOptIn(NewsletterOptInShowHelper optInShowHelper, long accountId) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.newsletter_opt_in_sheet);
        // Looked up on the dialog after setContentView, since the button comes from the sheet's
        // layout.
        View optIn = sheet.findViewById(R.id.newsletterOptInButton);
        optIn.setOnClickListener(v -> {
            optInShowHelper.optInClicked(accountId);
            sheet.dismiss();
        });
        sheet.show();
        // Reported right after show, so the helper learns the sheet was shown for this account
        // even if the user never taps opt-in.
        optInShowHelper.bottomSheetShown(accountId);
    }

    /**
     * The attachments the server names for the mail, when it has any.
     */
    private List<RestMessageHeaderResponse.Attachment> loadAttachments(String accountUuid, long mailId) throws Exception {
        // Runs on the io thread. It reads the stored mail first, so the server is asked only for a
        // mail flagged as having attachments.
        ContentValues mail = ComponentProvider.getApplicationComponent().getMailDao().getMail(mailId);
        // A null mail, or a HAS_ATTACHMENTS value that is null or false, counts as no attachments.
        if (mail == null || !Boolean.TRUE.equals(mail.getAsBoolean(MailTable.HAS_ATTACHMENTS))) {
            return Collections.emptyList();
        }
        // A synchronous server call on this background thread, keyed by the mail's UID. A null
        // body and a null attachment list both give an empty list.
        RestMessageHeaderResponse header = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                .getMailCommunicator(accountUuid).getMetaInfo(mail.getAsString(MailTable.UID)).body();
        return header == null || header.getAttachments() == null ? Collections.emptyList() : header.getAttachments();
    }

    /**
     * A row per attachment; one of a type the preview service shows opens its preview below.
     */
    private void showAttachments(AttachmentRepo attachmentRepo, long accountId, long mailId,
                                 List<RestMessageHeaderResponse.Attachment> attachments) {
        // Each attachment becomes one TextView appended to the container, in the order the server
        // returned them.
        LinearLayout rows = findViewById(R.id.mailViewAttachments);
        for (RestMessageHeaderResponse.Attachment attachment : attachments) {
            TextView row = new TextView(this);
            row.setText(attachment.getName());
            // Whether a preview is offered depends only on the file name; other attachments show
            // as names that do nothing when tapped.
            if (attachmentRepo.isPreviewSupported(attachment.getName())) {
                // replace keeps at most one preview in the container, so tapping another
                // attachment swaps the shown preview out.
                row.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mailViewAttachmentPreview, AttachmentPreviewFragment.newInstance(accountId,
                                mailId, attachment.getId(), attachment.getName()))
                        .commit());
            }
            rows.addView(row);
        }
    }

    /**
     * Runs on the main thread with the array from loadMail. The body is rendered as compact HTML,
     * or as an empty string when there is none.
     */
    private void show(String[] mail) {
        ((TextView) findViewById(R.id.mailViewFrom)).setText(mail[0]);
        ((TextView) findViewById(R.id.mailViewSubject)).setText(mail[1]);
        ((TextView) findViewById(R.id.mailViewBody)).setText(mail[2] == null ? ""
                : Html.fromHtml(mail[2], Html.FROM_HTML_MODE_COMPACT));
    }
}
