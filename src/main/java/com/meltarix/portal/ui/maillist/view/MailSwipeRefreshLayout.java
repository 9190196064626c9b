package com.meltarix.portal.ui.maillist.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.web.mobile.android.mail.R;

/**
 * Customized {@link SwipeRefreshLayout} which handles locking of the swipe action.
 */
public class MailSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * True from lockSwipeToRefreshUntilNextTouchEvent until the awaited action arrives or
     * releaseLock runs.
     */
    private boolean isLocked;

    /**
     * Compared with getAction(), not getActionMasked(), so for pointer events the value must
     * include the pointer index bits to match.
     */
    private int motionEventAction;

    /**
     * Instantiate a new {@link MailSwipeRefreshLayout}.
     *
     * @param context the {@link Context}
     */
    public MailSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Instantiate a new {@link MailSwipeRefreshLayout}.
     *
     * @param context the {@link Context}
     * @param attrs the {@link AttributeSet}
     */
    public MailSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final Resources.Theme theme = getContext().getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(new int[] {R.attr.colorPrimary});
        // Falls back to black when the theme does not define colorPrimary.
        final int colorPrimary = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        setColorSchemeColors(colorPrimary);
    }

    /**
     * Locks the SwipeRefresh, so it cannot be triggered by the user. SwipeRefresh is enabled again when the specified
     * MotionEvent is happening. MotionEvent will be consumed and not be sent to children.
     *
     * @param motionEventAction - the event to listen for
     */
    public void lockSwipeToRefreshUntilNextTouchEvent(int motionEventAction) {
        // Calling this again while locked replaces the awaited action.
        setEnabled(false);
        this.motionEventAction = motionEventAction;
        this.isLocked = true;
    }

    /**
     * Removes the lock, i.e. sets isLocked back to false and sets swiping back enabled.
     */
    public void releaseLock() {
        this.setEnabled(true);
        this.isLocked = false;
    }

    /**
     * Overrode to handle the lock of vertical swiping.
     *
     * @param event - the motion event to handle
     * @return true when event has been consumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Checked before super because a disabled SwipeRefreshLayout stops intercepting. Returning
        // true makes the touched child receive ACTION_CANCEL, and later events in the gesture go
        // to this layout.
        if (isLocked && event.getAction() == motionEventAction) {
            // this event has been waited for -> unlocking swipe layout to permit refresh
            this.setEnabled(true);
            this.isLocked = false;
            // when the lock should be released, consume the event and don't forward it to children
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }
}
