package com.meltarix.portal.android.mail.trusteddialog

/**
 * How a mail of a trusted sender is shown: with avatar and sender name images and a seal. The
 * default shows none of them.
 */
data class TrustedConfiguration(
    val showAvatars: Boolean = false,
    val showSenderNameImages: Boolean = false,
    val showSeal: Boolean = false,
    val sealUrl: String? = null,
    val senderImageUrl: String? = null,
    val senderNameImageUrl: String? = null
) {
    /**
     * The sender's name is shown as an image when there is one to show.
     */
    fun shouldShowTrustedSenderNameLogo(): Boolean = showSenderNameImages && !senderNameImageUrl.isNullOrEmpty()

    val trustedSenderNameLogoUrl: String get() = senderNameImageUrl ?: ""

    val shouldShowTrustedSeal: Boolean get() = showSeal && !sealUrl.isNullOrEmpty()

    val trustedSealUrl: String get() = sealUrl ?: ""
}
