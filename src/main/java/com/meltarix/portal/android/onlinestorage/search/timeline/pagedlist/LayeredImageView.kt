/*
 * Draws a stack of bitmaps over an image view that is forced to be square. Callers add bitmaps
 * keyed by z-index through addLayers. Whenever the layers or the view size change,
 * recalculateLayers turns each stored layer into a bitmap plus a precomputed matrix, and onDraw
 * only replays those pairs. Both maps are sorted by key, so drawing follows ascending z-index and
 * higher indices are painted on top.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Matrix.ScaleToFit
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.ScaleType as ImageScaleType
import java.util.SortedMap
import java.util.TreeMap

class LayeredImageView: AppCompatImageView {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * Layers as supplied by callers, keyed by z-index; adding an index that already exists
     * replaces its image.
     */
    private val layers: SortedMap<Int, Image> = TreeMap()
    /**
     * Draw-ready copies of the layers, rebuilt from layers on every size or content change; a
     * layer whose scale type is neither FILL nor CENTER_INSIDE gets no entry here and is not
     * drawn.
     */
    private val precomputedLayers: SortedMap<Int, InternalImage> = TreeMap()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is overridden to force square image
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth

        // Height is set to the measured width, so a view measured 120 px wide becomes 120 x 120.
        setMeasuredDimension(width, width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The matrices depend on height and padding, so they must be rebuilt for the new size.
        recalculateLayers()
    }

    override fun onDraw(canvas: Canvas) {
        // The view's own drawable is painted first and ends up beneath every layer.
        super.onDraw(canvas)
        precomputedLayers.forEach { (_, image) ->
            canvas.drawBitmap(image.bitmap, image.matrix, null)
        }
    }

    fun addLayers(vararg imagesWithZIndex: ImageWithZIndex) {
        for ((zIndex, image) in imagesWithZIndex) {
            layers[zIndex] = image
        }
        recalculateLayers()
    }

    /**
     * Entries are dropped from both maps without rebuilding any matrix, then the view is redrawn.
     */
    fun removeLayers(vararg zIndices: Int) {
        zIndices.forEach {
            if (precomputedLayers.containsKey(it)) {
                precomputedLayers.remove(it)
                layers.remove(it)
            }
        }
        invalidate()
    }

    private fun recalculateLayers() {
        precomputedLayers.clear()

        layers.forEach { (zIndex, image) ->
            if (image.scaleType == ImageScaleType.FILL) {
                precomputedLayers[zIndex] = InternalImage(image.bitmap, getScaledMatrix(image.bitmap))
            } else if (image.scaleType == ImageScaleType.CENTER_INSIDE) {
                precomputedLayers[zIndex] = InternalImage(image.bitmap, getCenteredMatrix(image.bitmap))
            }
        }

        invalidate()
    }

    private fun getScaledMatrix(bitmap: Bitmap): Matrix {
        val m = Matrix()
        val src = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // The destination box relies on the square measurement: both its right and bottom edges
        // are derived from height.
        val dest = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (height - paddingRight).toFloat(),
            (height - paddingBottom).toFloat())

        m.setRectToRect(src, dest, ScaleToFit.FILL)

        return m
    }

    private fun getCenteredMatrix(bitmap: Bitmap): Matrix {
        val m = Matrix()
        val dx = height - paddingBottom + paddingTop
        // Example: height 200 with no padding gives center 100, so a 50 x 40 bitmap is translated
        // to (75, 80) and drawn at its native size.
        val center = dx / 2
        m.setTranslate((center - bitmap.width/2).toFloat(), (center - bitmap.height/2).toFloat())

        return m
    }

}
