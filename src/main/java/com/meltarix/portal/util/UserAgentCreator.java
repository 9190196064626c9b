package com.meltarix.portal.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The user agent of the app's web pages: the web view's own, followed by the app's package and
 * version.
 */
public class UserAgentCreator {

    private final Context context;

    public UserAgentCreator(Context context) {
        this.context = context;
    }

    public String createUserAgent(String webViewUserAgent) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return webViewUserAgent + " " + context.getPackageName() + "/" + versionName;
    }
}
