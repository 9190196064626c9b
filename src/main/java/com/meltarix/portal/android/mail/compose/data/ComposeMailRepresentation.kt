package com.meltarix.portal.android.mail.compose.data

/**
 * A mail as written in compose; the address lists as typed, comma separated.
 */
data class ComposeMailRepresentation(
    val composeMailData: ComposeMailData,
    val fromIdentity: ComposeIdentity,
    val toAddresses: String,
    val carbonCopyAddresses: String,
    val blindCarbonCopyAddresses: String,
    val subject: String?,
    val composeMailBody: String,
    val priorityCompose: PriorityCompose = PriorityCompose.NORMAL,
    val readReceiptEnabled: Boolean = false,
    val isEncrypted: Boolean = false
)
