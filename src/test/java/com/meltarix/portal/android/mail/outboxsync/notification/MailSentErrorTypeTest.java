/*
 * Checks how MailSentErrorType maps refusal codes to error types and to the notification text,
 * under Robolectric so that getString and getErrorDescription can read the app's string resources.
 */
package com.meltarix.portal.android.mail.outboxsync.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.web.mobile.android.mail.R;

/**
 * The server's refusal codes as the outbox's notification tells them.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSentErrorTypeTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Parses a code and renders its description with the application context; every test passes 0
     * as the second argument.
     */
    private String describe(String code) {
        return MailSentErrorType.parseErrorMessage(code).getErrorDescription(application, 0);
    }

    @Test
    public void addressCodesShareOneMessage() {
        String invalidAddress = application.getString(R.string.message_sent_failed_invalid_address);
        // Three different codes are expected to give the same invalid-address text, so changing
        // the mapping of any one of them breaks this test.
        assertEquals(invalidAddress, describe("INVALID_ADDRS"));
        assertEquals(invalidAddress, describe("INVALID_MAILADDRESS"));
        assertEquals(invalidAddress, describe("MISSING_RECIPIENTS"));
    }

    @Test
    public void passingCodesAreTemporary() {
        assertEquals(MailSentErrorType.GENERIC_TEMPORARY_ERROR, MailSentErrorType.parseErrorMessage("MAILCL_ERR"));
        assertEquals(MailSentErrorType.NO_NETWORK_ERROR, MailSentErrorType.parseErrorMessage("NO_NETWORK"));
    }

    @Test
    public void anUnknownCodeIsPermanent() {
        // The lower-case spelling of a temporary code is expected to fall through to the permanent
        // message, so matching is treated as case-sensitive and an unknown code defaults to
        // permanent.
        assertEquals(application.getString(R.string.message_sent_failed_permanently), describe("mailcl_err"));
    }
}
