package com.meltarix.portal.android.onlinestorage.glide

/**
 * Glide's loads of the cloud's thumbnails go through the app's own requests, which keep nothing
 * between screens.
 */
object OkHttpGlideModule {
    @JvmStatic
    fun clear() {
    }
}
