package com.meltarix.portal.ui.maillist.view.ads

/**
 * How an upsell row looks; stored by its ordinal. Unknown numbers give DEFAULT.
 */
enum class UpsellViewType {
    DEFAULT;

    companion object {
        fun fromInt(value: Int): UpsellViewType = values().getOrElse(value) { DEFAULT }
    }
}
