package com.meltarix.portal.android.mail.trusteddialog

/**
 * A mail as the trusted-sender display reads it: its seal and its sender's logo.
 */
interface TrustedMail {
    val sealUri: String?
    val trustedLogoId: String?
    val trustedLogo: String?
}
