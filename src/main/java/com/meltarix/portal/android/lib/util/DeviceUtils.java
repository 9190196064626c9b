/*
 * Converts dp to whole pixels by the screen density, rounded; for example, 10.5 dp at density 2
 * gives 21.
 */
package com.meltarix.portal.android.lib.util;

import android.content.Context;

/**
 * Measures of the device's screen.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int dpToPx(Context context, Float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
