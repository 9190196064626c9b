package com.meltarix.portal.android.mail.tracking.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

/**
 * Names the app and the platform in the brain pixels, in user agent form:
 * "package/version (Android release)", or "package (Android release)" when the app declares no
 * version name. It carries nothing of the user or the device.
 */
public class UserAgentIdProvider {

    private final Context context;
    private volatile String userAgentId;

    @Inject
    public UserAgentIdProvider(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Built on the first call and kept; the app's version cannot change while it runs.
     */
    @NonNull
    public String getUserAgentId() {
        String id = userAgentId;
        if (id == null) {
            String versionName = getVersionName();
            id = context.getPackageName() + (versionName == null ? "" : "/" + versionName)
                    + " (Android " + Build.VERSION.RELEASE + ")";
            userAgentId = id;
        }
        return id;
    }

    @Nullable
    private String getVersionName() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            return null;
        }
    }
}
