package com.meltarix.portal.android.onlinestorage.utils

/**
 * Makes the next name for a file whose name is taken: "photo.jpg" becomes "photo (1).jpg",
 * "photo (1).jpg" becomes "photo (2).jpg".
 */
class FilenameConflictResolver {

    fun getNonConflictingFileName(fileName: String): String {
        val dot = fileName.lastIndexOf('.')
        val base = if (dot > 0) fileName.substring(0, dot) else fileName
        val extension = if (dot > 0) fileName.substring(dot) else ""
        val numbered = NUMBERED.matchEntire(base)
        return if (numbered != null) {
            numbered.groupValues[1] + " (" + (numbered.groupValues[2].toInt() + 1) + ")" + extension
        } else {
            "$base (1)$extension"
        }
    }

    companion object {
        private val NUMBERED = Regex("(.*) \\((\\d+)\\)")
    }
}
