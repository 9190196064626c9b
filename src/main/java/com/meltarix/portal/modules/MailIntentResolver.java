package com.meltarix.portal.modules;

/**
 * Turns intents meant for the mail module into what the mail tab opens.
 */
public class MailIntentResolver {
}
