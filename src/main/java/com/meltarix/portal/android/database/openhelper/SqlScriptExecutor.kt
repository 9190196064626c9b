/*
 * Runs the SQL statements in a bundled asset file against one SQLite database. The public method
 * resolves the name under a prefix ("sql/" unless one is given) and opens it through the
 * AssetManager inside use, so the reader is closed afterwards. It then hands the reader to the
 * private overload, which executes each statement as soon as its last line is read.
 */
package com.meltarix.portal.android.database.openhelper

import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import timber.log.Timber

class SqlScriptExecutor @JvmOverloads constructor(
    private val database: SQLiteDatabase,
    private val assetManager: AssetManager,
    private val fileNamePrefix: String = "sql/"
) {

    fun executeSqlScript(fileName: String) {
        if (fileName.isBlank()) {
            Timber.d("SQL script file name is empty")
            return
        }

        try {
            BufferedReader(InputStreamReader(assetManager.open("$fileNamePrefix$fileName"))).use { reader ->
                executeSqlScript(
                    database,
                    reader
                )
            }
        } catch (ioException: IOException) {
            Timber.e(ioException, "Exception while reading sql update script")
        }
    }

    // A statement is executed once a line ends with ';'
    private fun executeSqlScript(db: SQLiteDatabase, reader: BufferedReader) {
        var builder = StringBuilder()
        for (line in reader.lineSequence()) {
            builder = builder.append(line).append("\n")
            // Text after the last line ending in ';' is never executed, and a ';' in the middle of
            // a line does not split a statement.
            if (line.endsWith(";")) {
                db.execSQL(builder.toString())
                builder = StringBuilder()
            }
        }
    }
}
