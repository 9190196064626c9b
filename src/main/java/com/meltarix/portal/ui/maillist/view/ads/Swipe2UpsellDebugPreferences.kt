/*
 * Keeps developer overrides for the swipe2upsell feature in a private preferences file of its own,
 * apart from the remotely configured values, under keys with a "debug." prefix. Each setter writes
 * one key asynchronously with apply. The getters read the keys back with their own defaults:
 * disabled, an empty variant, one swipe, the built-in upsell URL resource and ordinal 0 for both
 * enum types.
 */
package com.meltarix.portal.ui.maillist.view.ads

import android.content.Context
import android.content.SharedPreferences

import com.meltarix.portal.featuretoggle.Swipe2UpsellInterface

import dagger.Reusable

import de.web.mobile.android.mail.R

@Reusable
class Swipe2UpsellDebugPreferences(private val context: Context) : Swipe2UpsellInterface {

    /**
     * The file is opened once, when the instance is created, and shared by all setters and
     * getters.
     */
    private val swipe2UpsellDebugPreferences: SharedPreferences = context.getSharedPreferences("Swipe2UpsellDebugPrefs", Context.MODE_PRIVATE)

    fun setSwipe2UpsellDebugOverride(enabled: Boolean) {
        swipe2UpsellDebugPreferences.edit().putBoolean("debug.feature.swipe2upsell.enabled", enabled).apply()
    }

    fun setVariant(variant:String) {
        swipe2UpsellDebugPreferences.edit().putString("debug.feature.swipe2upsell.variant", variant).apply()
    }

    fun setTargetUrl(targetUrl:String) {
        swipe2UpsellDebugPreferences.edit().putString("debug.feature.swipe2upsell.targetUrl", targetUrl).apply()
    }

    fun setNumberOfSwipes(numberOfSwipes:Int) {
        swipe2UpsellDebugPreferences.edit().putInt("debug.feature.swipe2upsell.numberOfSwipes", numberOfSwipes).apply()
    }

    /**
     * The type is stored by ordinal, and the getter maps it back with fromInt, so both depend on
     * the enum's declaration order.
     */
    fun setUpsellType(upsellType:UpsellType) {
        swipe2UpsellDebugPreferences.edit().putInt("debug.feature.swipe2upsell.upsellType", upsellType.ordinal).apply()
    }

    fun setUpsellViewType(upsellViewType: UpsellViewType) {
        swipe2UpsellDebugPreferences.edit().putInt("debug.feature.swipe2upsell.viewType", upsellViewType.ordinal).apply()
    }

    override fun isSwipe2UpsellEnabled(): Boolean {
        return swipe2UpsellDebugPreferences.getBoolean("debug.feature.swipe2upsell.enabled", false)
    }

    override fun getVariant(): String {
        return swipe2UpsellDebugPreferences.getString("debug.feature.swipe2upsell.variant", "")!!
    }

    override fun getTargetUrl(): String {
        // Until a URL is set, the string resource supplies the target URL.
        return swipe2UpsellDebugPreferences.getString("debug.feature.swipe2upsell.targetUrl", context.getString(R.string.swipe_upselling_url))!!
    }

    override fun getNumberOfSwipes(): Int {
        // Default of one swipe, where the remote config getter falls back to zero.
        return swipe2UpsellDebugPreferences.getInt("debug.feature.swipe2upsell.numberOfSwipes", 1)
    }

    override fun getUpsellType(): UpsellType {
        // Default ordinal 0 gives the first type in fromInt's mapping, where the remote getter
        // falls back to -1.
        return UpsellType.fromInt(swipe2UpsellDebugPreferences.getInt("debug.feature.swipe2upsell.upsellType", 0))
    }

    override fun getViewType(): UpsellViewType {
        return UpsellViewType.fromInt(swipe2UpsellDebugPreferences.getInt("debug.feature.swipe2upsell.viewType", 0))
    }
}
