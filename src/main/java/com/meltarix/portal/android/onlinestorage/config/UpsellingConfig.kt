/*
 * Keeps an upselling percentage and its increment as integer properties in a preferences object
 * opened lazily on first access. Each get reads the stored value or the public default from the
 * companion.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context
import android.content.SharedPreferences

class UpsellingConfig(context: Context) {

    private val preferences: SharedPreferences by lazy {
        upsellingConfigPreferences(context)
    }

    /**
     * Reads 80 until a value is set. Nothing clamps it to 0..100, so setting 120 stores 120 and it
     * is read back as 120.
     */
    var upsellingPercentage: Int
        get() = preferences.getInt(
            SETTING_UPSELLING_PERCENTAGE,
            CONFIG_DEFAULT_NOTIFICATION_UPSELLING_PERCENTAGE
        )
        set(percentage) {
            preferences.edit().putInt(SETTING_UPSELLING_PERCENTAGE, percentage).apply()
        }

    /**
     * Defaults to 5. It is stored under its own key, so changing one property never alters the
     * other.
     */
    var upsellingPercentageIncrement: Int
        get() = preferences.getInt(
            SETTING_UPSELLING_PERCENTAGE_INCREMENT,
            CONFIG_DEFAULT_NOTIFICATION_UPSELLING_PERCENTAGE_INCREMENT
        )
        set(percentageIncrement) {
            preferences.edit()
                .putInt(
                    SETTING_UPSELLING_PERCENTAGE_INCREMENT,
                    percentageIncrement
                ).apply()
        }

    companion object {
        private const val SETTING_UPSELLING_PERCENTAGE = "upselling.percentage"
        const val CONFIG_DEFAULT_NOTIFICATION_UPSELLING_PERCENTAGE = 80

        private const val SETTING_UPSELLING_PERCENTAGE_INCREMENT =
            "upselling.percentage_increment"
        const val CONFIG_DEFAULT_NOTIFICATION_UPSELLING_PERCENTAGE_INCREMENT = 5
    }
}
