package com.meltarix.portal.android.mail.trusteddialog;

import okhttp3.OkHttpClient;

/**
 * What the trusted dialog module takes from the app: the HTTP client its configuration request
 * goes through.
 */
public interface TrustedDialogModuleAdapter {

    OkHttpClient getOkHttpClient();
}
