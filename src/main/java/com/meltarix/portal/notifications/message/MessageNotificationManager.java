package com.meltarix.portal.notifications.message;

/**
 * The notifications of new mails.
 */
public class MessageNotificationManager {
}
