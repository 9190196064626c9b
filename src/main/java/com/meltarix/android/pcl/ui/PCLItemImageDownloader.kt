package com.meltarix.android.pcl.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Puts a notice's picture into its view: a drawable of the app by name, else loaded from its
 * address; without one the view is hidden.
 */
internal class PCLItemImageDownloader {
    @SuppressLint("DiscouragedApi")
    fun downloadImageUrl(imageView: ImageView, imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        val context = imageView.context
        val drawable = context.resources.getIdentifier(imageUrl, "drawable", context.packageName)
        if (drawable != 0) {
            imageView.setImageResource(drawable)
        } else {
            Glide.with(imageView).load(imageUrl).into(imageView)
        }
    }
}
