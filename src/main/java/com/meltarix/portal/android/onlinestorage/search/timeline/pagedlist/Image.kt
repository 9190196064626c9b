package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * A layer of LayeredImageView: its bitmap and how it is fitted.
 */
class Image(val bitmap: Bitmap, val scaleType: ScaleType)

/**
 * A layer with the z index it is drawn at; lower indices are drawn first.
 */
data class ImageWithZIndex(val zIndex: Int, val image: Image)

/**
 * A layer with the matrix that places it in the view at its current size.
 */
internal class InternalImage(val bitmap: Bitmap, val matrix: Matrix)
