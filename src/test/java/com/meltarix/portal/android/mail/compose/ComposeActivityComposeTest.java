package com.meltarix.portal.android.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversModule;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.injection.DaggerLiveApplicationComponent;
import com.meltarix.portal.injection.modules.MailListConnector;
import com.meltarix.portal.injection.modules.MailListExtensionModule;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.MailComposeStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * Compose as MailComposeStarter opens it: the mail written there goes through the outbox and
 * OutboxSyncWorker to the mail stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityComposeTest {

    private Application application;
    private Mailbox mailbox;
    private long accountId;

    @Before
    public void signIn() throws Exception {
        application = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        String address = "anna." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        accountId = account.getId();
    }

    @Test
    public void aMailWithAnAttachmentIsSentFromTheOutbox() throws Exception {
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "Ben <ben@example.org>");
        type(compose, R.id.compose_subject, "Lunch");
        type(compose, R.id.compose_body, "Hello Ben");
        File plan = new File(application.getCacheDir(), "plan.txt");
        Files.write(plan.toPath(), "Meet at noon".getBytes(StandardCharsets.UTF_8));
        compose.findViewById(R.id.compose_attach).performClick();
        ShadowActivity shadow = shadowOf(compose);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));

        compose.findViewById(R.id.compose_send).performClick();

        waitFor(() -> !mailbox.subjectsIn("SENT").isEmpty());
        assertEquals(Arrays.asList("Hello Ben", "plan.txt: Meet at noon"), mailbox.contentOf("SENT", "Lunch"));
        assertTrue(compose.isFinishing());
        SharedPreferences knownReceivers = application.getSharedPreferences(KnownReceiversModule.PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        assertEquals(1, knownReceivers.getInt("ben@example.org", 0));
        assertEquals("Ben", knownReceivers.getString("name:ben@example.org", null));
    }

    @Test
    public void leavingComposeKeepsADraftThatReopensAndCanBeDeleted() throws Exception {
        Activity compose = Robolectric.buildActivity(ComposeActivityCompose.class,
                new MailComposeStarter().createComposeIntent(application, accountId)).setup().get();
        type(compose, R.id.compose_to, "ben@example.org");
        type(compose, R.id.compose_subject, "Plans");
        type(compose, R.id.compose_body, "Let us meet");

        compose.onBackPressed();

        waitFor(compose::isFinishing);
        List<MailListMailItem> drafts = drafts();
        assertEquals(1, drafts.size());
        MailListConnector connector = draftsConnector();
        connector.getListItemClickExecutor().openItem(drafts.get(0), compose, Collections.emptySet(), null,
                MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        Activity draft = Robolectric.buildActivity(ComposeActivityCompose.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        waitFor(() -> text(draft, R.id.compose_subject).equals("Plans"));
        assertEquals("ben@example.org", text(draft, R.id.compose_to));
        assertEquals("Let us meet", text(draft, R.id.compose_body));
        offMainThread(() -> {
            connector.getDeleteAction().delete(Collections.singleton(drafts.get(0).getId()), accountId);
            return null;
        });
        assertTrue(drafts().isEmpty());
    }

    private static MailListConnector draftsConnector() {
        return ((DaggerLiveApplicationComponent) ComponentProvider.getApplicationComponent())
                .getMapOfIntegerAndMailListConnector().get(MailListExtensionModule.DRAFTS_FOLDER_TYPE);
    }

    private List<MailListMailItem> drafts() throws Exception {
        return offMainThread(() -> draftsConnector().getMailListsGetter().getMailListMailItems(accountId,
                new MailListAdapterFolderUpdate(10L, MailListExtensionModule.DRAFTS_FOLDER_TYPE, 0), new String[0],
                Collections.emptySet(), 50));
    }

    private <T> T offMainThread(Callable<T> work) throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            return background.submit(work).get();
        } finally {
            background.shutdown();
        }
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper while the outbox and WorkManager work in the background, at most 20 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
