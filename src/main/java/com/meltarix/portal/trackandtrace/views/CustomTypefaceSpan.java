/*
 * Applies one typeface to the text a span covers, both when it is measured and when it is drawn.
 */
package com.meltarix.portal.trackandtrace.views;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * Draws and measures the text it covers in the given typeface.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(final Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }

    /**
     * Setting the typeface for measuring too makes widths and line breaks match the drawn glyphs.
     */
    @Override
    public void updateMeasureState(@NonNull final TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }
}
