/*
 * Measures the screen size in pixels and the density as DPI, stores them in the default
 * SharedPreferences, and later serves them back without needing an Activity. calculateDeviceInfo
 * must run before the getters return real values; until then they return 0. Each value is written
 * only when its key is missing, so later calls keep the first measurements, even after rotation or
 * a display change.
 */
package com.meltarix.portal.helper

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.view.WindowManager
import androidx.preference.PreferenceManager

class DeviceInfoHelper(context: Context) {

    companion object {
        private const val KEY_SCREEN_SIZE_WIDTH = "device_info:screen_size_width"
        private const val KEY_SCREEN_SIZE_HEIGHT = "device_info:screen_size_height"
        private const val KEY_SCREEN_DENSITY = "device_info:screen_density"
    }

    private var sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun calculateDeviceInfo(activity: Activity) {
        calculateAndSaveScreenSize(activity)
        calculateAndSaveScreenDensity(activity)
    }

    private fun calculateAndSaveScreenSize(context: Context) {
        // Both keys must be present to skip; if only one exists, both are measured and rewritten.
        if (sp.contains(KEY_SCREEN_SIZE_WIDTH) && sp.contains(KEY_SCREEN_SIZE_HEIGHT)) {
            return
        }

        val deviceInfoPoint = getScreenSize(context)

        sp.edit()
        .putInt(KEY_SCREEN_SIZE_WIDTH, deviceInfoPoint.x)
        .putInt(KEY_SCREEN_SIZE_HEIGHT, deviceInfoPoint.y)
        .apply()
    }

    private fun calculateAndSaveScreenDensity(context: Context) {
        if (sp.contains(KEY_SCREEN_DENSITY)) {
            return
        }

        val screenDensity = getScreenDensity(context)
        sp.edit()
        .putFloat(KEY_SCREEN_DENSITY, screenDensity)
        .apply()
    }

    fun getSavedScreenSize(): Pair<Int, Int> {
        val width = sp.getInt(KEY_SCREEN_SIZE_WIDTH, 0)
        val height = sp.getInt(KEY_SCREEN_SIZE_HEIGHT, 0)
        return Pair(width, height)
    }

    fun getSavedScreenDensity(): Float {
        return sp.getFloat(KEY_SCREEN_DENSITY, 0f)
    }

    private fun getScreenDensity(context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        // DisplayMetrics.density is the device DPI divided by 160
        return displayMetrics.density * 160
    }

    // Display width/height in pixels
    private fun getScreenSize(context: Context): Point {
        val screenSize = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        // getSize fills the Point in place, with x as the width and y as the height.
        display.getSize(screenSize)

        return screenSize
    }
}
