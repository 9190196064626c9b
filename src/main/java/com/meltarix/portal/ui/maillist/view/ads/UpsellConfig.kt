/*
 * Maps an upsell type to the string resources for its title and body. The factory returns null for
 * any type without a config, such as NONE.
 */
package com.meltarix.portal.ui.maillist.view.ads

import de.web.mobile.android.mail.R

/**
 * The texts of an upsell row.
 */
enum class UpsellConfig(val titleTextRes: Int, val bodyTextRes: Int) {
    AD_FREE(R.string.upsell_ad_free_title, R.string.upsell_ad_free_body);

    companion object {
        @JvmStatic
        fun fromUpsellType(upsellType: UpsellType): UpsellConfig? =
            if (upsellType == UpsellType.AD_FREE) AD_FREE else null
    }
}
