package com.meltarix.portal.android.mail.compose.di;

/**
 * What the compose module hands out to the app: nothing beyond its screen, which the app starts
 * through MailComposeStarter.
 */
public interface ComposeComponent {
}
