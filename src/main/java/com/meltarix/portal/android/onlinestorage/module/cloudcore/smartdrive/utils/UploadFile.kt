/*
 * Hashes a file's content with SHA-256 and returns the digest as Base64.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils

import android.util.Base64
import java.io.File
import java.security.MessageDigest

/**
 * A local file to upload, with the content hash the service compares files by.
 */
class UploadFile(val file: File) {

    fun getcDashResult(): CDashResult {
        val digest = MessageDigest.getInstance("SHA-256")
        // Reads in 8 KB chunks so the file is never held whole in memory; use closes the stream
        // even when reading throws.
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // NO_WRAP keeps the 32-byte digest as one 44-character line.
        return CDashResult(Base64.encodeToString(digest.digest(), Base64.NO_WRAP))
    }

    class CDashResult(private val cDash64: String) {
        fun getCDash64(): String = cDash64
    }
}
