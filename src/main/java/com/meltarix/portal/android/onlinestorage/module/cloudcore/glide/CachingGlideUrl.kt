package com.meltarix.portal.android.onlinestorage.module.cloudcore.glide

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.meltarix.portal.android.lib.rest.HeaderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider

/**
 * A picture of the cloud in one size, loaded with the app's header and the selected account's
 * access, and cached by its address and size.
 */
class CachingGlideUrl(headerProvider: HeaderProvider, url: String, private val size: Int) : GlideUrl(url,
    LazyHeaders.Builder()
        .addHeader("X-UI-App", headerProvider.xuiAppHeader)
        .addHeader("Authorization") {
            "Bearer " + ComponentProvider.getApplicationComponent().onlineStorageAccountManager.selectedAccount?.restFsClient?.accessToken
        }
        .build()) {

    override fun getCacheKey(): String = super.getCacheKey() + "#" + size
}
