/*
 * Runs the attachment preview path end to end. A mailbox on the server gets one mail with a text
 * attachment and a binary one, the account signs in with the server's token, and the host starts
 * from the launch intent. Opened before the supported file types are fetched, the mail offers no
 * preview. The test then runs UpdateAttachmentPreviewSupportedFileTypesWorker itself and opens the
 * mail again. This time the text attachment opens a WebView whose loaded data holds the file's
 * content, and the binary attachment still offers no preview.
 */
package com.meltarix.portal.ui.attachment.preview;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.compose.ComposeActivityComposeTest;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.mailview.MailViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * An attachment of a mail opened from the mail tab shows the preview service's page once the
 * worker the host schedules has fetched the file types the service shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentPreviewTest {

    @Test
    public void anAttachmentOfAnOpenMailShowsItsPreview() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Done before the host starts, because the host enqueues unique work that the later check
        // looks up in this application's WorkManager.
        ComposeActivityComposeTest.useFreshWorkManager(application);
        StandInServer server = StandInServer.start();
        // A random address gives each run its own mailbox, so mails from other runs can't add rows
        // to a list expected to hold one.
        String address = "jan." + UUID.randomUUID() + "@example.org";
        Mailbox mailbox = server.mail.mailbox(address);
        String mail = mailbox.addMail("INBOX", "ann@example.org", address, "Notes", "See attached");
        mailbox.addAttachment(mail, "notes.txt", "text/plain", "Milk and bread".getBytes(StandardCharsets.UTF_8));
        mailbox.addAttachment(mail, "data.bin", "application/octet-stream", new byte[]{1, 2});
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        // The token returned by server.accounts.add is stored on the account, so the app's
        // requests are accepted for this mailbox.
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
        // The mail list comes once the inbox is looked up in the background.
        await(() -> host.findViewById(R.id.mailListRecyclerView) != null);
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        await(() -> list.getChildCount() == 1);
        // Only checks that the host's start enqueued work under this unique name; the test runs
        // the worker itself further down.
        assertFalse(WorkManager.getInstance(application)
                .getWorkInfosForUniqueWork("UpdateAttachmentPreviewSupportedFileTypesWorker").get().isEmpty());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();

        // Before the file types are fetched no attachment offers a preview.
        ViewGroup rows = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get()
                .findViewById(R.id.mailViewAttachments);
        // Attachment rows load asynchronously, so the test waits for both rows before it checks
        // for a click listener.
        await(() -> rows.getChildCount() == 2);
        assertFalse(rows.getChildAt(0).hasOnClickListeners());

        // The worker runs synchronously via doWork, with hand-built parameters and its own
        // executor, so the file types are stored before the mail view is built again.
        Executor executor = Executors.newSingleThreadExecutor();
        UpdateAttachmentPreviewSupportedFileTypesWorker worker = new UpdateAttachmentPreviewSupportedFileTypesWorker(
                application, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        // A second MailViewActivity is built from the same intent, so the rows are created again
        // after the fetch.
        MailViewActivity mailView = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get();
        ViewGroup attachments = mailView.findViewById(R.id.mailViewAttachments);
        await(() -> attachments.getChildCount() == 2);
        assertEquals("notes.txt", ((TextView) attachments.getChildAt(0)).getText().toString());
        assertFalse(attachments.getChildAt(1).hasOnClickListeners());
        attachments.getChildAt(0).performClick();
        // The preview page is created after the click and its data loaded later, so both the
        // WebView lookup and its last loadDataWithBaseURL call are polled.
        await(() -> {
            WebView page = mailView.findViewById(R.id.attachmentPreviewWebView);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null;
        });
        WebView page = mailView.findViewById(R.id.attachmentPreviewWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Milk and bread"));
    }
}
