package com.meltarix.android.pgp.db

import com.meltarix.portal.injection.ComponentProvider
import java.io.IOException

/**
 * The public keys of a mail's receivers, from the PGP key directory of the account's mail service.
 */
class PGPProviderClientHelper {

    /**
     * The armored public keys of the addresses, in their order.
     *
     * @throws IOException when the directory holds no key of one of them
     */
    fun getPublicKeys(accountId: Long, addresses: List<String>): List<String> {
        val component = ComponentProvider.getApplicationComponent()
        val account = component.preferences.getAccount(accountId) ?: throw IOException("No account $accountId")
        val directory = component.mailCommunicatorProvider.getMailCommunicator(account.uuid)
            .createPgpDirectoryNetworkCommunicator()
        return addresses.map { directory.getPublicKey(it) ?: throw IOException("No public key of $it") }
    }
}
