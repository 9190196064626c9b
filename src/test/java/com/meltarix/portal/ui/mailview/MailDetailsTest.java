package com.meltarix.portal.ui.mailview;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.smartinbox.conversation.ConversationSmartInboxHeaderFragment;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInPreferences;
import com.meltarix.portal.ui.smartinbox.PermissionData;
import com.meltarix.portal.ui.smartinbox.PermissionStatus;
import com.meltarix.portal.ui.smartinbox.PermissionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import de.web.mobile.android.mail.R;
import standin.Mailbox;
import standin.StandInServer;

/**
 * A mail opened from the mail tab shows the header of its smart inbox category when the remote
 * configuration turns the category on and the account has it; a trusted mail of the newsletter
 * opt-in's sender offers the opt-in sheet once.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailsTest {

    @Test
    public void anOpenedMailShowsItsCategoryHeaderAndTheOptInSheet() throws Exception {
        StandInServer server = StandInServer.start();
        server.cocos.put("/cocos/config", "{\"smartInbox\":{\"conversationsCategoryEnabled\":true},"
                + "\"newsletterOptIn\":{\"variant\":\"WEBDE_TEST_2\",\"trustedMailSender\":\"news@example.org\"}}");
        ComponentProvider.getApplicationComponent().getCocosCommandProvider().getCocosConfigCommand().doCommand();
        String address = "ida." + UUID.randomUUID() + "@example.org";
        Mailbox mailbox = server.mail.mailbox(address);
        mailbox.setContextValue("conversationIsActive", "true");
        mailbox.tag(mailbox.addMail("INBOX", "news@example.org", address, "Talk", "Hi"), "conversation");
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        account.setConversationCategoryActive(true);
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);

        Application application = RuntimeEnvironment.getApplication();
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
        // The mail list comes once the inbox is looked up in the background.
        await(() -> host.findViewById(R.id.mailListRecyclerView) != null);
        RecyclerView list = host.findViewById(R.id.mailListRecyclerView);
        await(() -> list.getChildCount() == 1);
        // What the app does not set yet: the trusted-sender mark and the opt-in permission's state.
        ContentValues trusted = new ContentValues();
        trusted.put(MailTable.TRUSTED, true);
        application.getContentResolver().update(MailProvider.getMailUri(application), trusted, null, null);
        new NewsletterOptInPreferences(application).storeNewsletterOptInState(account.getId(),
                new PermissionData(PermissionStatus.UNKNOWN, PermissionType.NL_WEBDE_MOBILE_TEST_2));

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        MailViewActivity mailView = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mailView.getSupportFragmentManager().findFragmentById(R.id.mailViewSmartHeader)
                instanceof ConversationSmartInboxHeaderFragment);
        assertEquals(mailView.getString(R.string.smart_inbox_header_conversation),
                ((TextView) mailView.findViewById(R.id.smartInboxHeaderTitle)).getText().toString());

        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.newsletterOptInButton).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(new PermissionData(PermissionStatus.VALID, PermissionType.NL_WEBDE_MOBILE_TEST_2),
                new NewsletterOptInPreferences(application).getNewsletterOptInState(account.getId()));
        // Offered once: the mail opened again shows the header alone.
        MailViewActivity again = Robolectric.buildActivity(MailViewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertTrue(again.findViewById(R.id.smartInboxHeaderTitle).getVisibility() == View.VISIBLE);
    }
}
