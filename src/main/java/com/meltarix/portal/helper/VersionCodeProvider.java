/*
 * Reads the running package's version code from the package manager, and returns 0 when the
 * package's own info cannot be found.
 */
package com.meltarix.portal.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's version code; 0 where it cannot be read.
 */
public class VersionCodeProvider {

    private final Context context;

    public VersionCodeProvider(Context context) {
        this.context = context;
    }

    public int provideVersionCode() {
        try {
            // The long code holds versionCodeMajor in its upper 32 bits, and the int cast keeps
            // only the lower versionCode.
            return (int) PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
