/*
 * Builds the index pixel's query string from label/value pairs. Crash opt-out, account count,
 * purchased product SKUs and pay mail status are always included. Screen width, height and density
 * are appended only when the user has not opted out. Entries keep their insertion order and are
 * joined as key=value pairs separated by "&".
 */
package com.meltarix.portal.tracking

import com.meltarix.portal.android.mail.tracking.data.DeviceInfo
import com.meltarix.portal.billing.BillingUserInventory
import com.meltarix.portal.manager.PayMailManager
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore
import dagger.Lazy

/**
 * Labels for dynamic internal index pixel tracking.
 */
private const val LABEL_CRASH_OPT_OUT = "crashoptout"
private const val LABEL_DEVICE_RESOLUTION_W = "resolutionw"
private const val LABEL_DEVICE_RESOLUTION_H = "resolutionh"
private const val LABEL_DEVICE_PPI = "ppi"
private const val LABEL_ACCOUNT_COUNT = "accountcount"
private const val LABEL_ACCOUNT_MAP = "accountmap"
private const val LABEL_INAPP_PRODUCTS = "iapproducts"
private const val LABEL_SMARTINBOX_OPTIN = "smartinboxoptin"
private const val LABEL_SHOPPING_OPTIN = "shoppingoptin"
private const val LABEL_SMARTAD_OPTIN = "smartadoptin"
private const val LABEL_MANUAL_OPTIN = "manualoptin"
private const val LABEL_PAYMAIL = "premium"
private const val LABEL_SHOW_ADVERTISING = "showadvertising"

/**
 * The labels of the index pixel: crash opt-out, account count, in-app products and pay mail always;
 * the screen only where the account did not opt out of tracking.
 */
class IndexPixelParameters(
    private val crashTrackingOptOutPreferences: CrashTrackingOptOutPreferences,
    smartInboxPermissionStore: Lazy<SmartInboxPermissionStore>,
    private val payMailManager: PayMailManager,
    private val billingUserInventory: BillingUserInventory
) {

    fun construct(accountCount: Int, deviceInfo: DeviceInfo, optedOut: Boolean): String {
        // linkedMapOf keeps insertion order, so the device entries always come after the four
        // fixed ones.
        val labels = linkedMapOf(
            LABEL_CRASH_OPT_OUT to if (crashTrackingOptOutPreferences.isCrashTrackingAllowed) "0" else "1",
            LABEL_ACCOUNT_COUNT to accountCount.toString(),
            LABEL_INAPP_PRODUCTS to billingUserInventory.allPurchasedProductSku,
            LABEL_PAYMAIL to if (payMailManager.isPayMailCustomer) "1" else "0"
        )
        // Example: not opted out on a 1080x1920 screen at 420 dpi adds
        // "resolutionw=1080&resolutionh=1920&ppi=420" after "premium=…".
        if (!optedOut) {
            labels[LABEL_DEVICE_RESOLUTION_W] = deviceInfo.widthPixels.toString()
            labels[LABEL_DEVICE_RESOLUTION_H] = deviceInfo.heightPixels.toString()
            labels[LABEL_DEVICE_PPI] = deviceInfo.densityDpi.toString()
        }
        // Values are inserted as they are, with no encoding, so SKUs appear in the query string
        // exactly as the inventory returns them.
        return labels.entries.joinToString("&") { "${it.key}=${it.value}" }
    }
}
