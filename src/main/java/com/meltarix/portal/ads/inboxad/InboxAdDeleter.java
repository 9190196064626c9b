package com.meltarix.portal.ads.inboxad;

/**
 * Removes the inbox ads the user dismissed.
 */
public class InboxAdDeleter {
}
