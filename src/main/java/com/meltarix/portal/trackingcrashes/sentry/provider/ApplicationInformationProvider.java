/*
 * Gives the package name of the running app, which crash reports carry as the app_package tag.
 */
package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.content.Context;

/**
 * The app a crash report comes from.
 */
public class ApplicationInformationProvider {

    private final Context context;

    public ApplicationInformationProvider(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
