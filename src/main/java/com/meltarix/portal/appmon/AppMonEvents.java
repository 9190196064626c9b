package com.meltarix.portal.appmon;

/**
 * The names of the app monitoring events that are not duration events.
 */
public final class AppMonEvents {

    public static final String MAIL_DOWNLOAD_FAILED = "mail_download_failed";
    public static final String CONFIG_DOWNLOADED = "config_downloaded";
    public static final String CONFIG_DOWNLOAD_FAILED = "config_download_failed";

    private AppMonEvents() {
    }
}
