/*
 * Extends a Material text view with compound icons read from custom XML attributes, plus an option
 * to pin the start icon near the top instead of centering it vertically. Every constructor runs
 * initialize. It centers the content vertically and loads up to four icons by resource id. When
 * top gravity is set, it wraps the left icon in TopAlignedDrawable before applying all four.
 * setDrawableLeft repeats that wrapping for icons set later and keeps the other three sides
 * unchanged. TopAlignedDrawable shifts its icon while drawing, and setTextWithFirstWordBold
 * renders the first word in a medium font and the rest in a light one.
 */
package com.meltarix.portal.trackandtrace.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textview.MaterialTextView;
import com.meltarix.portal.mail.R;

public class IconAppCompatTextView extends MaterialTextView {

    /**
     * Icons narrower than this are centered within this width. TopAlignedDrawable converts it to
     * pixels with the display density.
     */
    private static final int MIN_ICON_WIDTH_DP = 20;
    /**
     * Subtracted from the upward shift of a top-aligned icon, so the icon stays about this far
     * below the top of the centered area.
     */
    private static final int ICON_PADDING_TOP_SP = 4;

    /**
     * Set only from XML in initialize. It decides whether setDrawableLeft wraps new icons.
     */
    private boolean iconGravityTop = false;
    /**
     * All four sides are kept so that setDrawableLeft can reapply the other three unchanged.
     * drawableLeft may hold the wrapper rather than the original icon.
     */
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;

    /**
     * Without an AttributeSet, initialize only sets the gravity, and no icons or top alignment are
     * applied.
     */
    public IconAppCompatTextView(@NonNull final Context context) {
        super(context);
        initialize(context, null);
    }

    public IconAppCompatTextView(@NonNull final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        initialize(context, attributeSet);
    }

    public IconAppCompatTextView(@NonNull final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        initialize(context, attributeSet);
    }

    private void initialize(@NonNull final Context context, @Nullable final AttributeSet attrs) {

        // TopAlignedDrawable computes its upward shift from this vertically centered position.
        setGravity(Gravity.CENTER_VERTICAL);

        if (attrs != null) {
            // The numeric indices select entries in this styleable array. A missing resource
            // yields the default of -1.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconAppCompatTextView, 0, 0);
            int drawableStartId = a.getResourceId(1, -1);
            int drawableTopId = a.getResourceId(4, -1);
            int drawableEndId = a.getResourceId(3, -1);
            int drawableBottomId = a.getResourceId(0, -1);
            iconGravityTop = a.getBoolean(2, false);
            // Only the ids are needed afterwards, so the array is recycled before the drawables
            // load. It must not be read after this call.
            a.recycle();

            // An id of zero or below, including the -1 default, leaves that side without an icon.
            drawableLeft = drawableStartId > 0 ? AppCompatResources.getDrawable(context, drawableStartId) : null;
            drawableTop = drawableTopId > 0 ? AppCompatResources.getDrawable(context, drawableTopId) : null;
            drawableRight = drawableEndId > 0 ? AppCompatResources.getDrawable(context, drawableEndId) : null;
            drawableBottom = drawableBottomId > 0 ? AppCompatResources.getDrawable(context, drawableBottomId) : null;

            // Only the start icon is wrapped. The top, end and bottom icons keep the standard
            // placement.
            if (iconGravityTop) {
                drawableLeft = getTopAlignedDrawableFrom(drawableLeft);
            }

            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    @Nullable
    private TopAlignedDrawable getTopAlignedDrawableFrom(final Drawable drawableStart) {
        if (drawableStart == null) {
            return null;
        }
        final TopAlignedDrawable topAlignedDrawable = new TopAlignedDrawable(drawableStart);
        drawableStart.setBounds(0, 0, drawableStart.getIntrinsicWidth(), drawableStart.getIntrinsicHeight());
        topAlignedDrawable.setBounds(0, 0, drawableStart.getIntrinsicWidth(), drawableStart.getIntrinsicHeight());
        return topAlignedDrawable;
    }

    /**
     * Loading through AppCompatResources lets vector drawables resolve on older API levels.
     */
    public void setDrawableLeft(@DrawableRes int iconId) {
        setDrawableLeft(AppCompatResources.getDrawable(getContext(), iconId));
    }

    public void setDrawableLeft(final Drawable drawableStart) {
        if (iconGravityTop) {
            this.drawableLeft = getTopAlignedDrawableFrom(drawableStart);
        } else {
            this.drawableLeft = drawableStart;
        }
        setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    /**
     * Plain text is set for null, empty or space-free input. No spans are applied then.
     */
    public void setTextWithFirstWordBold(String text) {
        if (text == null || text.length() == 0) {
            super.setText(text);
            return;
        }

        final int indexOfFirstSpace = text.indexOf(' ');
        // The index is -1 when there is no space and 0 when the text starts with a space. Both
        // cases fall back to plain text.
        if (indexOfFirstSpace <= 0) {
            super.setText(text);
            return;
        }

        final Typeface boldTypeface = ResourcesCompat.getFont(getContext(), de.web.mobile.android.mail.R.font.roboto_medium);
        CustomTypefaceSpan boldTypefaceSpan = new CustomTypefaceSpan(boldTypeface);

        final Typeface lightTypeface = ResourcesCompat.getFont(getContext(), de.web.mobile.android.mail.R.font.roboto_light);
        CustomTypefaceSpan lightTypefaceSpan = new CustomTypefaceSpan(lightTypeface);

        Spannable spannedText = new SpannableStringBuilder(text);
        // For "Order shipped" the space is at index 5. Range 0–5 ("Order") uses the medium font,
        // and range 5–13 (the space plus "shipped") uses the light font.
        spannedText.setSpan(boldTypefaceSpan, 0, indexOfFirstSpace, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannedText.setSpan(lightTypefaceSpan, indexOfFirstSpace, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        super.setText(spannedText);
    }

    /**
     * An inner class, so it can read the view's resources and padding and change the view's
     * compound drawable padding while drawing.
     */
    private class TopAlignedDrawable extends Drawable {

        private final Drawable drawable;
        private final float paddingCorrection;
        private final float minDrawableWidth;
        private final int originalDrawablePadding;
        private final int viewVerticalPadding;

        /**
         * Padding values are captured at construction, so later padding changes on the view do not
         * reach this wrapper. applyDimension uses the current density, so 20 dp at density 2 gives
         * 40 px.
         */
        public TopAlignedDrawable(@NonNull final Drawable drawable) {
            this.drawable = drawable;
            this.paddingCorrection = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ICON_PADDING_TOP_SP, getResources().getDisplayMetrics());
            this.minDrawableWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_ICON_WIDTH_DP, getResources().getDisplayMetrics());
            this.originalDrawablePadding = getCompoundDrawablePadding();
            this.viewVerticalPadding = getPaddingTop() + getPaddingBottom();
        }

        @Override
        public void draw(@NonNull final Canvas canvas) {
            // Example: canvas height 100, vertical padding 20 and icon height 24 give (100 − 20 −
            // 24) / 2 = 28. With a correction of 8 px (4 sp at scale 2), the icon moves up by 20
            // px. A result at or below the correction gives no shift.
            float paddingTopCorrection = 0;
            if (canvas.getHeight() > drawable.getIntrinsicHeight()) {
                paddingTopCorrection = ((canvas.getHeight() - viewVerticalPadding - drawable.getIntrinsicHeight()) / 2);

                if (paddingTopCorrection > paddingCorrection) {
                    paddingTopCorrection -= paddingCorrection;
                } else {
                    paddingTopCorrection = 0;
                }
            }

            float extendedIconPadding = 0;
            // With a 40 px minimum and a 24 px icon, the icon moves right by 8 px and the padding
            // grows by 16 px over the original.
            if (drawable.getIntrinsicWidth() < minDrawableWidth) {
                extendedIconPadding = (minDrawableWidth - drawable.getIntrinsicWidth()) / 2;
                // Narrow icons are centered within the minimum width, so the gap to the text grows accordingly
                setCompoundDrawablePadding(originalDrawablePadding + (int) extendedIconPadding * 2);
            }

            // save and restore keep the translation from affecting the rest of the view's drawing.
            // The path with no shift skips them.
            if (paddingTopCorrection > 0 || extendedIconPadding > 0) {
                canvas.save();
                canvas.translate(extendedIconPadding, -paddingTopCorrection);
                this.drawable.draw(canvas);
                canvas.restore();
            } else {
                this.drawable.draw(canvas);
            }
        }

        /**
         * Not forwarded to the wrapped icon, so alpha and color filters set on the wrapper have no
         * effect.
         */
        @Override
        public void setAlpha(final int alpha) {
            // Do nothing
        }

        @Override
        public void setColorFilter(@Nullable final ColorFilter colorFilter) {
            // Do nothing
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        /**
         * Reporting the inner icon's size lets setCompoundDrawablesWithIntrinsicBounds lay out the
         * wrapper like the unwrapped icon.
         */
        @Override
        public int getIntrinsicWidth() {
            return drawable.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return drawable.getIntrinsicHeight();
        }
    }
}
