/*
 * Holds the device screen's width and height in pixels and its density in dots per inch. All three
 * are fixed at construction and read back through the getters. The adapter builds the index
 * pixel's parameters from them.
 */
package com.meltarix.portal.android.mail.tracking.data;

/**
 * The screen of the device, as the index pixel reports it.
 */
public class DeviceInfo {

    private final int widthPixels;
    private final int heightPixels;
    private final int densityDpi;

    public DeviceInfo(int widthPixels, int heightPixels, int densityDpi) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.densityDpi = densityDpi;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public int getDensityDpi() {
        return densityDpi;
    }
}
