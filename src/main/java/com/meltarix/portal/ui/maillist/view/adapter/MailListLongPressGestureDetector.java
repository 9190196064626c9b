/*
 * A gesture listener tied to one mail row and one item. On a long press it hands that item to the
 * holder. Because the item is fixed, the holder needs a new listener whenever it shows a different
 * mail.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.meltarix.portal.ui.maillist.data.MailListMailItem;

/**
 * Tells the row that its mail was long pressed.
 */
public class MailListLongPressGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private final MailListMailViewHolder holder;
    private final MailListMailItem item;

    public MailListLongPressGestureDetector(MailListMailViewHolder holder, MailListMailItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        holder.setItemLongPressedForCurrentMail(item);
    }
}
