package com.meltarix.portal.android.mail.compose.draft

import com.meltarix.portal.android.mail.compose.ComposeModule
import com.meltarix.portal.android.mail.compose.data.ComposeIdentity

/**
 * The identity an account sends from: its address and name.
 */
class ComposeIdentityLoader(private val composeModulePlugin: ComposeModule.ComposeModulePlugin) {

    fun loadIdentity(accountId: Long): ComposeIdentity {
        val account = composeModulePlugin.getComposeAccount(accountId)
        return ComposeIdentity(account.email, account.name)
    }
}
