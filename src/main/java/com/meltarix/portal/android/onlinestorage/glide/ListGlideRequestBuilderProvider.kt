/*
 * Builds Glide requests for thumbnail URIs, each with an Authorization header. The bearer token is
 * asked of the accessToken function only when Glide reads the headers, not when the request is
 * built.
 */
package com.meltarix.portal.android.onlinestorage.glide

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.monitoring.categories.timeline.TimelineMonitoringRawData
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

    /**
     * The timeline's thumbnails, sent with the selected account's access token.
     */
    constructor(
        fragment: Fragment,
        @DrawableRes placeholder: Int,
        @DimenRes thumbSize: Int,
        @DimenRes radius: Int,
        isHighPerformingDevice: Boolean,
        timelineMonitoringRawData: TimelineMonitoringRawData
    ) : this(Glide.with(fragment), {
        // Looked up on every call, so a switch of the selected account takes effect. Gives null
        // when no account is selected or it has no client.
        ComponentProvider.getApplicationComponent().onlineStorageAccountManager.selectedAccount?.restFsClient?.accessToken
    })

    /**
     * For example, a token abc gives the header value "Bearer abc".
     */
    fun provideGlideRequestBuilder(resource: Resource): RequestBuilder<Drawable> =
        requestManager.load(GlideUrl(resource.thumbnailUri,
            LazyHeaders.Builder().addHeader("Authorization") { "Bearer " + accessToken() }.build()))

    fun getRequestManager(): RequestManager = requestManager
}
