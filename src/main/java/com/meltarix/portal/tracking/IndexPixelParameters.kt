package com.meltarix.portal.tracking

/**
 * Labels for dynamic internal index pixel tracking.
 */
private const val LABEL_CRASH_OPT_OUT = "crashoptout"
/**
 * Device width and height are sent under two separate labels.
 */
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
/**
 * The paymail value is sent under the label "premium".
 */
private const val LABEL_PAYMAIL = "premium"
private const val LABEL_SHOW_ADVERTISING = "showadvertising"
