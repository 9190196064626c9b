package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen a crash happened on: width x height in pixels and its density.
 */
public class ScreenInformationProvider {

    private final Context context;

    public ScreenInformationProvider(Context context) {
        this.context = context;
    }

    public String getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }
}
