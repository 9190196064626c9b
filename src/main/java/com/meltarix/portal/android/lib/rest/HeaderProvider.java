package com.meltarix.portal.android.lib.rest;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The header that names the app and its version to the servers.
 */
public class HeaderProvider {

    private final Context context;

    public HeaderProvider(Context context) {
        this.context = context;
    }

    /**
     * "package/version", or the package alone where the version cannot be read.
     */
    public String getXuiAppHeader() {
        try {
            return context.getPackageName() + "/"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }
}
