package com.meltarix.portal.ui.maillist.view.ads

/**
 * What an upsell row offers; stored by its ordinal. Unknown numbers give NONE.
 */
enum class UpsellType {
    NONE,
    AD_FREE;

    companion object {
        fun fromInt(value: Int): UpsellType = values().getOrElse(value) { NONE }
    }
}
