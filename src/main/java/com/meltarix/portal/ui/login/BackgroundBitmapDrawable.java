/*
 * Paints a translucent dark fill and then draws the bitmap scaled to cover the drawable's bounds,
 * centred, with any overflow cropped. onBoundsChange computes a single scale-and-translate matrix
 * from the bitmap and bounds sizes, and draw reuses that stored matrix on every frame.
 */
package com.meltarix.portal.ui.login;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that scales its bitmap to fill the bounds, cropping and centering it,
 * over a translucent dark background. The matrix is only recomputed when the bounds get taller.
 */
public class BackgroundBitmapDrawable extends BitmapDrawable {

    private Matrix matrix = new Matrix();
    /**
     * Tallest bounds height handled so far; it starts at 0, so bounds with zero height never build
     * a matrix.
     */
    private int oldHeight;

    public BackgroundBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds.height() > oldHeight) {
            oldHeight = bounds.height();
            final Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                final RectF imageBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final float dWidth = imageBounds.width();
                final float dHeight = imageBounds.height();
                final float vWidth = bounds.width();
                final float vHeight = bounds.height();
                final float scale;
                final float dx;
                final float dy;

                // Compares aspect ratios by cross-multiplying, so nothing is divided here; e.g. a
                // 200x100 bitmap in 100x100 bounds gives 200*100 > 100*100, so scale = 1 and dx =
                // (100 - 200) * 0.5 = -50, cropping 50 px from each side.
                if (dWidth * vHeight > vWidth * dHeight) {
                    scale = vHeight / dHeight;
                    dx = (vWidth - dWidth * scale) * 0.5f;
                    dy = 0;
                } else {
                    scale = vWidth / dWidth;
                    dx = 0;
                    dy = (vHeight - dHeight * scale) * 0.5f;
                }

                // Scale is set first and translation added after, so dx and dy are in bounds
                // pixels, not bitmap pixels.
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is painted before the bitmap, so the bitmap draws over it.
        canvas.drawColor(0xAA000000);
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
