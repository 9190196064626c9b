/*
 * Runs the PGP communicator end to end for a new account whose mailbox has PGP enabled, obtained
 * through MailCommunicatorProvider and createPgpNetworkCommunicator. The single test checks the
 * settings and the private key safe, then the encrypted changelog's life cycle. That life cycle
 * runs from absent (404) through stored, read back and conditionally read or overwritten by ETag,
 * to deleted. It asserts on both HTTP responses and the bytes the Mailbox holds.
 */
package com.meltarix.portal.network.modulecommunicators;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicatorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.Mailbox;
import standin.StandInServer;

/**
 * The PGP service calls go through MailCommunicatorProvider and MailCommunicator's PGP communicator
 * to the PGP service the mail stand-in's mobile context names.
 */
@RunWith(RobolectricTestRunner.class)
public class PgpServiceNetworkCommunicatorTest {

    @Test
    public void changelogIsStoredReadWithItsETagAndDeleted() throws Exception {
        StandInServer server = StandInServer.start();
        String address = "pia." + UUID.randomUUID() + "@example.org";
        Mailbox mailbox = server.mail.mailbox(address);
        // Without this setting isPgpEnabled would not be expected to be true.
        mailbox.setPgpSetting("pgpEnabled", true);
        Account account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
        PgpServiceNetworkCommunicator pgp = new MailCommunicatorProvider(RuntimeEnvironment.getApplication(),
                preferences, new OkHttpClient()).getMailCommunicator(account.getUuid()).createPgpNetworkCommunicator();

        assertTrue(pgp.isCommunicatorReady());
        assertTrue(pgp.getPGPSettings().body().isPgpEnabled());
        // The key safe is 404 until the mailbox holds one, then its bytes come back as the body.
        assertEquals(404, pgp.getPrivateKeySafe().code());
        mailbox.setPrivateKeySafe("key safe".getBytes(UTF_8));
        assertEquals("key safe", pgp.getPrivateKeySafe().body().string());
        assertEquals(404, pgp.getEncryptedChangelog(null).code());

        byte[] changelog = {1, 2, 3, 42};
        // A null ETag writes unconditionally; the response carries the new ETag, and the mailbox
        // stores the exact bytes.
        Response<ResponseBody> put = pgp.putEncryptedChangelog(null, blob(changelog));
        assertEquals(204, put.code());
        String eTag = put.headers().get("ETag");
        assertNotNull(eTag);
        assertArrayEquals(changelog, mailbox.pgpChangelog());

        Response<ResponseBody> read = pgp.getEncryptedChangelog(null);
        assertArrayEquals(changelog, read.body().bytes());
        assertEquals(eTag, read.headers().get("ETag"));
        // Reading with the current ETag gets 304 and no body.
        assertEquals(304, pgp.getEncryptedChangelog(eTag).code());
        // A write with an ETag that does not match is refused with 412, while the current ETag
        // lets the write through.
        assertEquals(412, pgp.putEncryptedChangelog("\"stale\"", blob("old".getBytes(UTF_8))).code());
        assertEquals(204, pgp.putEncryptedChangelog(eTag, blob("newer".getBytes(UTF_8))).code());
        // After that write the old ETag no longer matches, so the read returns the new content
        // instead of 304.
        assertEquals("newer", pgp.getEncryptedChangelog(eTag).body().string());

        // Deleting clears the stored changelog, so later reads get 404 again.
        assertEquals(204, pgp.deleteEncryptedChangelog().code());
        assertNull(mailbox.pgpChangelog());
        assertEquals(404, pgp.getEncryptedChangelog(null).code());
    }

    private static RequestBody blob(byte[] content) {
        return RequestBody.create(MediaType.get("application/octet-stream"), content);
    }
}
