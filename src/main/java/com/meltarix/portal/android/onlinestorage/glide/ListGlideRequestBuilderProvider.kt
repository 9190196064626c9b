package com.meltarix.portal.android.onlinestorage.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * The thumbnail loads of one list, sent with the account's access token.
 */
class ListGlideRequestBuilderProvider(
    private val requestManager: RequestManager,
    private val accessToken: () -> String?
) {

    fun provideGlideRequestBuilder(resource: Resource): RequestBuilder<Drawable> =
        requestManager.load(GlideUrl(resource.thumbnailUri,
            LazyHeaders.Builder().addHeader("Authorization") { "Bearer " + accessToken() }.build()))

    fun getRequestManager(): RequestManager = requestManager
}
