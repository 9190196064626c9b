package com.meltarix.portal.android.onlinestorage.shares.link

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * What the external share screen shows: loading, the folder's content, the PIN prompt, or why the
 * share cannot be shown.
 */
sealed class ShareContentState {
    class LOADING(val isFirstLoad: Boolean) : ShareContentState()
    class LOADED(val resources: List<Resource>) : ShareContentState()
    object REQUIRE_PIN : ShareContentState()
    object WRONG_PIN : ShareContentState()

    sealed class ERROR : ShareContentState() {
        object NOT_FOUND_CONNECTED : ERROR()
        object NOT_FOUND : ERROR()
        object EXPIRED_SHARE : ERROR()
        object CONNECTION_PROBLEM : ERROR()
        object UNKNOWN : ERROR()
    }
}

/**
 * The share's expiry (-1: none) and write access; isShareInfo is false for the placeholder of a sub folder.
 */
data class ShareInfo(val expirationMillis: Long, val writable: Boolean, val isShareInfo: Boolean, val isExpanded: Boolean)

data class ExternalShareState(val resources: List<Resource>, val shareInfo: ShareInfo)

/**
 * Why a share could not be connected to the account.
 */
enum class ConnectingShareErrorType {
    UNKNOWN, LIMIT_REACHED, CONNECTION_PROBLEM;

    companion object {
        fun fromThrowable(throwable: Throwable): ConnectingShareErrorType =
            if ((throwable as? com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException)
                    ?.type?.isNetworkException == true) CONNECTION_PROBLEM else UNKNOWN
    }
}
