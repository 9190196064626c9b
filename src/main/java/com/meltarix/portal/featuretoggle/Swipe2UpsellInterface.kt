package com.meltarix.portal.featuretoggle

import com.meltarix.portal.ui.maillist.view.ads.UpsellType
import com.meltarix.portal.ui.maillist.view.ads.UpsellViewType

/**
 * The swipe-to-upsell settings, from the remote configuration or the developer override.
 */
interface Swipe2UpsellInterface {
    fun isSwipe2UpsellEnabled(): Boolean
    fun getVariant(): String
    fun getTargetUrl(): String
    fun getNumberOfSwipes(): Int
    fun getUpsellType(): UpsellType
    fun getViewType(): UpsellViewType
}
