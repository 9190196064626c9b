/*
 * Copies the swipe2upsell block of the remote config document into shared preferences and serves
 * the feature settings back from them. persistConfiguration writes all six values in one
 * synchronous commit whenever the document carries the block; an absent block leaves earlier
 * values untouched. The getters read the same keys, with defaults that apply before any config has
 * been stored.
 */
package com.meltarix.portal.ui.maillist.view.ads

import android.content.SharedPreferences

import com.meltarix.portal.cocosconfig.ConfigBlock
import com.meltarix.portal.cocosconfig.network.ConfigDocument
import com.meltarix.portal.featuretoggle.Swipe2UpsellInterface

import dagger.Reusable

import timber.log.Timber

@Reusable
class Swipe2UpsellConfigBlock(val preferences: dagger.Lazy<SharedPreferences>) :
        ConfigBlock<ConfigDocument>, Swipe2UpsellInterface {

    override fun persistConfiguration(configDocument: ConfigDocument) {
        val swipe2UpsellConfig = configDocument.swipe2Upsell

        swipe2UpsellConfig?.let {
            Timber.d("Got Swipe2Upsell configuration: %s", it.toString())

            preferences.get().edit().apply {
                putBoolean("feature.swipe2upsell.enabled", it.isEnabled)
                putString("feature.swipe2upsell.variant", it.variant)
                putString("feature.swipe2upsell.targetUrl", it.targetUrl)
                putInt("feature.swipe2upsell.numberOfSwipes", it.numberOfSwipes)
                // Enums are stored by ordinal and read back through fromInt, so reordering
                // UpsellType or UpsellViewType changes the meaning of stored values.
                putInt("feature.swipe2upsell.upsellType", it.upsellType.ordinal)
                putInt("feature.swipe2upsell.viewType", it.viewType.ordinal)
                // commit writes synchronously on the calling thread, so values are on disk when
                // persistConfiguration returns.
                commit()
            }
        }
    }

    override fun postConfigHook() {
        /* no op */
    }

    override fun isSwipe2UpsellEnabled(): Boolean {
        return preferences.get().getBoolean("feature.swipe2upsell.enabled", false)
    }

    override fun getVariant(): String {
        return preferences.get().getString("feature.swipe2upsell.variant", "")!!
    }

    override fun getTargetUrl(): String {
        return preferences.get().getString("feature.swipe2upsell.targetUrl", "")!!
    }

    override fun getNumberOfSwipes(): Int {
        return preferences.get().getInt("feature.swipe2upsell.numberOfSwipes", 0)
    }

    override fun getUpsellType(): UpsellType {
        // -1 marks a type that was never stored; which value it maps to is decided by fromInt.
        return UpsellType.fromInt(preferences.get().getInt("feature.swipe2upsell.upsellType", -1))
    }

    override fun getViewType(): UpsellViewType {
        return UpsellViewType.fromInt(preferences.get().getInt("feature.swipe2upsell.viewType", -1))
    }
}
