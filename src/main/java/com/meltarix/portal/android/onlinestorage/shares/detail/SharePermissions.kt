package com.meltarix.portal.android.onlinestorage.shares.detail

/**
 * The permissions of a share as the screen holds them.
 */
data class SharePermissions(
    val isWritable: Boolean,
    val pin: String,
    val isContainer: Boolean,
    val notificationsEnabled: Boolean
)

enum class SharePermissionPinValidity {
    VALID_PIN, PIN_TOO_SHORT, PIN_TOO_LONG
}

/**
 * A share's PIN is none at all, or 4 to 20 characters.
 */
object SharePermissionPinValidator {
    const val MIN_PIN_LENGTH = 4
    const val MAX_PIN_LENGTH = 20

    fun checkPermissionPinValidity(permissions: SharePermissions): SharePermissionPinValidity = when {
        permissions.pin.isEmpty() -> SharePermissionPinValidity.VALID_PIN
        permissions.pin.length < MIN_PIN_LENGTH -> SharePermissionPinValidity.PIN_TOO_SHORT
        permissions.pin.length > MAX_PIN_LENGTH -> SharePermissionPinValidity.PIN_TOO_LONG
        else -> SharePermissionPinValidity.VALID_PIN
    }
}

enum class SharePermissionChangeDecision {
    NO_CHANGE, CHANGE_REQUIRES_PERMISSIONS_UPDATE, CHANGE_REQURES_CONFIRMATION_DIALOG
}

/**
 * On leaving the screen: permissions changed and valid are saved; an invalid PIN asks whether to
 * leave without saving; no change lets the screen close.
 */
object SharePermissionChangeDecider {

    data class SharePermissions(val isWritable: Boolean?, val pin: String, val notificationsEnabled: Boolean)

    fun getSharePermissionChangeDecision(
        validity: SharePermissionPinValidity?,
        shareDetail: com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ShareDetail?,
        permissions: SharePermissions
    ): SharePermissionChangeDecision {
        if (shareDetail == null) {
            return SharePermissionChangeDecision.NO_CHANGE
        }
        val changed = (shareDetail.pin ?: "") != permissions.pin ||
            shareDetail.notificationsEnabled != permissions.notificationsEnabled ||
            (permissions.isWritable != null && shareDetail.writable != permissions.isWritable)
        return when {
            !changed -> SharePermissionChangeDecision.NO_CHANGE
            validity != null && validity != SharePermissionPinValidity.VALID_PIN ->
                SharePermissionChangeDecision.CHANGE_REQURES_CONFIRMATION_DIALOG
            else -> SharePermissionChangeDecision.CHANGE_REQUIRES_PERMISSIONS_UPDATE
        }
    }
}
