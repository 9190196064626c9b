package com.meltarix.portal.ads.inboxad;

/**
 * The user's inbox ad settings.
 */
public class InboxAdPreferences {
}
