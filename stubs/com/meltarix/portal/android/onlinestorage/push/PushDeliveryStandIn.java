/*
 * Plain stand-in for push delivery: no push service runs here. It hands the app's push receiver
 * (the manifest's service for the push library's messaging event) what the push service would: a
 * new device token, a message of the cloud service (its JSON under the data key "cloudData") and,
 * to a device registered with the mail stand-in for an account's new mail, a new-mail message
 * naming the account.
 */
package com.meltarix.portal.android.onlinestorage.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltarix.portal.push.MailMessagingService;

import standin.Mailbox;

public final class PushDeliveryStandIn {

    private static final String SENDER = "push-standin@localhost";

    private PushDeliveryStandIn() {
    }

    /** A new device token. */
    public static void newToken(FirebaseMessagingService receiver, String token) {
        receiver.onNewToken(token);
    }

    /** A message of the cloud service, its JSON as the push data carries it. */
    public static void message(FirebaseMessagingService receiver, String cloudData) {
        receiver.onMessageReceived(new RemoteMessage.Builder(SENDER)
                .addData(PushMessageHandler.CLOUD_DATA_KEY, cloudData).build());
    }

    /** New mail for the account of the address: a message, where the device registered for its new mail. */
    public static void newMail(FirebaseMessagingService receiver, Mailbox mailbox, String address) {
        if (!mailbox.pushReceivers().isEmpty()) {
            receiver.onMessageReceived(new RemoteMessage.Builder(SENDER)
                    .addData(MailMessagingService.MAIL_ACCOUNT_KEY, address).build());
        }
    }
}
