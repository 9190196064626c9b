package com.meltarix.portal.android.onlinestorage.shares.link

/**
 * A share link (its owner and hash) and the PIN it was opened with, if it has one.
 */
data class ExternalShareContextWithPin(val externalShareContext: ExternalShareContext, val pin: String?)

data class ExternalShareContext(val ownerId: String, val shareHash: String)
