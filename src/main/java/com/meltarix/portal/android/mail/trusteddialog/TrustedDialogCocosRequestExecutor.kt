package com.meltarix.portal.android.mail.trusteddialog

import com.meltarix.portal.android.cocos.CocosCallback
import com.meltarix.portal.android.cocos.CocosException
import com.meltarix.portal.android.mail.trusteddialog.cocosconfig.TrustedDialogConfigDocument

/**
 * Requests the trusted senders' display settings from the remote configuration. No configuration
 * source for them is set up, so the request fails.
 */
class TrustedDialogCocosRequestExecutor {

    fun executeCocosRequest(callback: CocosCallback<TrustedDialogConfigDocument>) {
        callback.onError(CocosException("No trusted dialog configuration is served"))
    }
}
