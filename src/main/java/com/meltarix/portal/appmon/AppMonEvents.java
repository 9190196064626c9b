package com.meltarix.portal.appmon;

/**
 * The names of the app monitoring events of mail.
 */
public final class AppMonEvents {

    public static final String MAIL_DOWNLOAD_FAILED = "mail_download_failed";

    private AppMonEvents() {
    }
}
