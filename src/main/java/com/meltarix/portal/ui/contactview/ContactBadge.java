package com.meltarix.portal.ui.contactview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A row's badge: the contact's picture in front, the selection mark behind; a selected row shows
 * the back.
 */
public class ContactBadge extends FrameLayout {

    private final ImageView frontImage;
    private final ImageView rearImage;

    public ContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontImage = new ImageView(context);
        rearImage = new ImageView(context);
        rearImage.setImageResource(android.R.drawable.checkbox_on_background);
        rearImage.setVisibility(View.GONE);
        addView(frontImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rearImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getFrontImage() {
        return frontImage;
    }

    public void setFrontImageDrawable(Drawable drawable) {
        frontImage.setImageDrawable(drawable);
    }

    /**
     * Shows the back for a selected row and the front otherwise.
     */
    public void decideFlip(boolean selected, boolean isShowingRear, boolean shouldAnimate) {
        rearImage.setVisibility(selected ? View.VISIBLE : View.GONE);
        frontImage.setVisibility(selected ? View.GONE : View.VISIBLE);
    }
}
