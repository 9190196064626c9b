/*
 * Draws a square badge bitmap. The half above the diagonal from the top-left to the bottom-right
 * corner is filled with the background colour, and the text, read once from the string resource,
 * is written along that diagonal.
 */
package com.meltarix.android.pcl.textbadgedrawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/**
 * Draws the "new" badge: a triangle in the top right corner with the text across it.
 */
class TriangleTextBadgeCreator(context: Context, @StringRes text: Int) {
    private val text = context.getString(text)

    fun createTriangleTextBadgeBitmap(size: Int, @ColorInt backgroundColor: Int, @ColorInt textColor: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
        canvas.drawPath(Path().apply {
            moveTo(0f, 0f)
            lineTo(size.toFloat(), 0f)
            lineTo(size.toFloat(), size.toFloat())
            close()
        }, paint)
        paint.color = textColor
        // The text height is a quarter of the side, for example 25 for a 100 px badge.
        paint.textSize = size / 4f
        paint.textAlign = Paint.Align.CENTER
        // Rotating 45 degrees about the centre makes the text run parallel to the diagonal. With
        // size 100 the baseline point (50, 25) lands near (68, 32), inside the filled triangle.
        canvas.rotate(45f, size / 2f, size / 2f)
        canvas.drawText(text, size / 2f, size / 4f, paint)
        return bitmap
    }
}
