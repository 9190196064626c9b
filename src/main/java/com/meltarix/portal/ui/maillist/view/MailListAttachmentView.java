/*
 * Builds one tappable text view per attachment inside a linear layout: setAttachments drops the
 * previous children first, so a reused row never keeps names from the mail it showed before, then
 * forwards each tap with the mail id and that attachment to the listener given in the same call.
 */
package com.meltarix.portal.ui.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The attachments of a mail shown in its row, one name each.
 */
public class MailListAttachmentView extends LinearLayout {

    private MailListAttachmentViewInterface containersInterface;

    public MailListAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainersInterface(MailListAttachmentViewInterface containersInterface) {
        this.containersInterface = containersInterface;
    }

    public void setAttachments(List<DataItem> attachments, long mailId, ClickListener clickListener) {
        removeAllViews();
        for (DataItem attachment : attachments) {
            TextView name = new TextView(getContext());
            name.setText(attachment.getName());
            // The lambda captures this call's mail id and attachment, so a tap reports the values
            // of the latest setAttachments call for that view; a null listener makes taps do
            // nothing.
            name.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onAttachmentClicked(mailId, attachment);
                }
            });
            addView(name);
        }
    }

    /**
     * Told when an attachment of a row is tapped.
     */
    public interface ClickListener {
        void onAttachmentClicked(long mailId, DataItem attachment);
    }

    /**
     * One attachment of a row.
     */
    public static class DataItem {
        private final String name;

        public DataItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
