/*
 * Reads the battery charge from the system BatteryManager anew each time it is asked.
 */
package com.meltarix.portal.trackingcrashes.sentry.provider;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The battery's charge when a crash happened, in percent.
 */
public class BatteryInformationProvider {

    private final Context context;

    public BatteryInformationProvider(Context context) {
        this.context = context;
    }

    public int getBatteryPercent() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // -1 stands for no BatteryManager being available, so a report still gets a number.
        return batteryManager == null ? -1 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
