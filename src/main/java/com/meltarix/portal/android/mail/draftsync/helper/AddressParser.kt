package com.meltarix.portal.android.mail.draftsync.helper

import android.text.util.Rfc822Token
import android.text.util.Rfc822Tokenizer

/**
 * Reads and writes address lists as typed in compose ("Name <address>, address").
 */
class AddressParser {

    /**
     * One mailbox of a list; [address] is null where the entry has none.
     */
    data class ParsedAddress(val address: String?, val personal: String?)

    fun parseUnencoded(receivers: String): List<ParsedAddress> =
        Rfc822Tokenizer.tokenize(receivers).map {
            ParsedAddress(it.address?.takeIf { address -> address.isNotBlank() }, it.name?.takeIf { name -> name.isNotBlank() })
        }

    /**
     * "Name <address>", the name quoted where it needs it; the bare address without a name.
     */
    fun parseToString(address: String, name: String?): String =
        if (name.isNullOrBlank()) address else Rfc822Token(name, address, null).toString()
}
