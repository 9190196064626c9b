package com.meltarix.portal.android.mail.compose.data

import java.io.Serializable

/**
 * The sender of a mail: an address with its display name.
 */
data class ComposeIdentity(val address: String, val name: String?) : Serializable
