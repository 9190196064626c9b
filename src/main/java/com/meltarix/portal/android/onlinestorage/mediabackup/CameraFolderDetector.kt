package com.meltarix.portal.android.onlinestorage.mediabackup

/**
 * Tells the folders a camera app writes to: "DCIM/Camera" and the DCF folders under DCIM
 * ("100ANDRO", "101MEDIA", three digits and five letters or digits).
 */
class CameraFolderDetector {

    fun isPossibleCameraFolder(path: String?): Boolean {
        val folder = path?.trimEnd('/') ?: return false
        val parent = folder.substringBeforeLast('/', "")
        val name = folder.substringAfterLast('/')
        return parent.endsWith("/DCIM", ignoreCase = true) &&
            (name.equals("Camera", ignoreCase = true) || DCF_FOLDER.matches(name))
    }

    companion object {
        private val DCF_FOLDER = Regex("[0-9]{3}[0-9A-Za-z_]{5}")
    }
}
