package com.meltarix.portal.android.mail.trusteddialog;

/**
 * What the trusted dialog module hands out to the app: the trusted senders' display settings.
 */
public interface TrustedDialogComponent {

    TrustedDialogRepo getTrustedDialogRepo();
}
