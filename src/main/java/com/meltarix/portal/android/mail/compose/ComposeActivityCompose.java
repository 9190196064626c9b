/*
 * Builds the compose screen from its layout and binds its fields to ComposeViewModelCompose. The
 * intent's extras become a ComposeMailData that init() receives. The view model's LiveData then
 * drive the field texts, the attachment names, the thumbnail row and the closing of the screen.
 * Input flows back as plain strings: Send and Back read the text fields and pass them on. A file
 * picked through the attach button comes back via onActivityResult into addAttachment.
 */
package com.meltarix.portal.android.mail.compose;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.android.mail.compose.data.ComposeMailData;
import com.meltarix.portal.android.mail.compose.data.ComposeMailRepresentation;
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction;
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation;

import java.util.ArrayList;
import java.util.List;

import de.web.mobile.android.mail.R;

/**
 * The compose screen, started by MailComposeStarter with the account, the draft or the mail to
 * answer or forward in its extras:
 * receivers, subject, text and attachments; Send hands the mail to the outbox, Back keeps it as a
 * draft.
 */
public class ComposeActivityCompose extends AppCompatActivity {

    /**
     * Marks the picker started from the attach button; onActivityResult ignores every other
     * request code.
     */
    private static final int REQUEST_PICK_ATTACHMENT = 1;
    /** The account id MailComposeStarter passes for "all accounts". */
    private static final long ALL_ACCOUNTS = -100L;

    private ComposeViewModelCompose viewModel;
    private EditText toView;
    private EditText ccView;
    private EditText subjectView;
    private EditText bodyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        toView = findViewById(R.id.compose_to);
        ccView = findViewById(R.id.compose_cc);
        subjectView = findViewById(R.id.compose_subject);
        bodyView = findViewById(R.id.compose_body);
        TextView attachmentsView = findViewById(R.id.compose_attachments);

        // ViewModelProvider returns the same view model after a rotation, so this init call
        // reaches one that is already set up, and its own guard ignores the call.
        viewModel = new ViewModelProvider(this, new ComposeViewModelFactory(this)).get(ComposeViewModelCompose.class);
        viewModel.init(composeMailData(getIntent()));
        // This runs only on a first start, so a recreated screen keeps what its fields already
        // hold instead of taking the intent's texts again.
        if (savedInstanceState == null) {
            // A shared public key (MailComposeStarter) comes with its subject and text, a feedback
            // mail (FeedbackBuilder) with its recipients too.
            String[] recipients = getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (recipients != null) {
                // The addresses are joined with a comma and a space; for example, {"a@x", "b@y"}
                // becomes "a@x, b@y".
                toView.setText(String.join(", ", recipients));
            }
            // A missing extra gives null, which setText shows as an empty field.
            subjectView.setText(getIntent().getStringExtra(Intent.EXTRA_SUBJECT));
            bodyView.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }
        // A loaded draft or quoted mail replaces all four field texts, including any the intent
        // filled in above.
        viewModel.getComposeMail().observe(this, this::show);
        viewModel.getAttachments().observe(this, attachments -> {
            List<String> names = new ArrayList<>();
            for (ComposeAttachmentRepresentation attachment : attachments) {
                names.add(attachment.getName());
            }
            attachmentsView.setText(String.join("\n", names));
        });
        LinearLayout thumbnailsView = findViewById(R.id.compose_thumbnails);
        // Each emission rebuilds the row from scratch. A file that BitmapFactory cannot decode
        // gives a null bitmap and an empty image.
        viewModel.getThumbnails().observe(this, thumbnails -> {
            thumbnailsView.removeAllViews();
            for (Uri thumbnail : thumbnails) {
                ImageView image = new ImageView(this);
                image.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
                thumbnailsView.addView(image);
            }
        });
        viewModel.isDone().observe(this, done -> {
            if (done) {
                finish();
            }
        });

        findViewById(R.id.compose_attach).setOnClickListener(
                v -> startActivityForResult(viewModel.getPickAttachmentIntent(), REQUEST_PICK_ATTACHMENT));
        CheckBox encryptView = findViewById(R.id.compose_encrypt);
        // There is no Bcc field, so Send and Back always pass an empty Bcc.
        findViewById(R.id.compose_send).setOnClickListener(v -> viewModel.send(text(toView), text(ccView), "",
                text(subjectView), text(bodyView), encryptView.isChecked()));
    }

    /**
     * Leaving compose stores the mail as a draft; the screen closes once it is stored.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen by itself. The screen closes only
        // when isDone turns true, after the draft is kept or dropped.
        viewModel.leave(text(toView), text(ccView), "", text(subjectView), text(bodyView));
    }

    private static ComposeMailData composeMailData(Intent intent) {
        // A missing account extra gives 0. The "all accounts" id is swapped for the default
        // account, so -100 with a default of 5 becomes 5.
        long accountId = intent.getLongExtra("account_id_key", 0);
        if (accountId == ALL_ACCOUNTS) {
            accountId = intent.getLongExtra("default_account_id_key", 0);
        }
        // A draft id is read only for the "open_draft" action. Any other start gets 0, which init
        // treats as no draft to load.
        long draftId = "open_draft".equals(intent.getAction()) ? intent.getLongExtra("draft_id_key", 0) : 0;
        return new ComposeMailData(accountId, draftId, intent.getLongExtra("quote_mail_id_key", 0),
                QuotedMailAction.fromIntentAction(intent.getAction()));
    }

    private void show(ComposeMailRepresentation mail) {
        toView.setText(mail.getToAddresses());
        ccView.setText(mail.getCarbonCopyAddresses());
        subjectView.setText(mail.getSubject());
        bodyView.setText(mail.getComposeMailBody());
    }

    private static String text(EditText view) {
        return view.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, adds nothing.
        if (requestCode == REQUEST_PICK_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            viewModel.addAttachment(data.getData());
        }
    }
}
