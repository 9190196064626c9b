/*
 * Encrypts a text to one or more OpenPGP public keys with Bouncy Castle and returns it
 * ASCII-armored. Each armored key is decoded into its key rings, and the first encryption-capable
 * key found is added as a recipient. The text is then written as a UTF-8 literal data packet
 * inside AES-256 encrypted data with an integrity packet, all wrapped in armor.
 */
package com.meltarix.android.pgp.controller.key

import org.bouncycastle.bcpg.ArmoredOutputStream
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator
import org.bouncycastle.openpgp.PGPLiteralData
import org.bouncycastle.openpgp.PGPLiteralDataGenerator
import org.bouncycastle.openpgp.PGPPublicKey
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection
import org.bouncycastle.openpgp.PGPUtil
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.Date

/**
 * OpenPGP encryption of the mails written in compose.
 */
class KeyManagerHelper {

    /**
     * The text as an armored OpenPGP message that the holder of each of the armored public keys
     * can decrypt.
     */
    fun encrypt(text: String, armoredPublicKeys: List<String>): String {
        val generator = PGPEncryptedDataGenerator(
            BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                .setWithIntegrityPacket(true)
                .setSecureRandom(SecureRandom())
        )
        // There is one recipient method per key, so any one of the matching private keys decrypts
        // the message.
        armoredPublicKeys.forEach { generator.addMethod(BcPublicKeyKeyEncryptionMethodGenerator(encryptionKey(it))) }
        val message = ByteArrayOutputStream()
        // The nested use blocks close the literal data, then the encrypted data, then the armor,
        // and each writes its trailer. The buffer therefore holds the whole message only after the
        // outer block ends.
        ArmoredOutputStream(message).use { armored ->
            generator.open(armored, ByteArray(BUFFER_SIZE)).use { encrypted ->
                PGPLiteralDataGenerator().open(encrypted, PGPLiteralData.UTF8, "", Date(), ByteArray(BUFFER_SIZE))
                    .use { it.write(text.toByteArray(Charsets.UTF_8)) }
            }
        }
        return message.toString("US-ASCII")
    }

    private fun encryptionKey(armoredPublicKey: String): PGPPublicKey =
        PGPPublicKeyRingCollection(
            PGPUtil.getDecoderStream(armoredPublicKey.byteInputStream()), BcKeyFingerprintCalculator()
        ).keyRings.asSequence().flatMap { it.publicKeys.asSequence() }.first { it.isEncryptionKey }

    private companion object {
        /**
         * Passing buffers makes the generators write partial-length packets in chunks of this size
         * instead of one packet of known length.
         */
        const val BUFFER_SIZE = 4096
    }
}
