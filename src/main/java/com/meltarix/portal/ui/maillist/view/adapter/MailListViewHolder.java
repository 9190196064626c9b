/*
 * Base class of the mail list's row holders. The adapter calls bind with the item, the folder
 * update and the badge animation details for each row. disposeResources does nothing here and is a
 * hook that subclasses may override.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails;
import com.meltarix.portal.ui.maillist.data.MailListItem;

/**
 * A row of a mail list.
 */
public abstract class MailListViewHolder extends RecyclerView.ViewHolder {

    public MailListViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(MailListItem item, MailListAdapterFolderUpdate folderUpdate,
                              ContactBadgeAnimationDetails contactBadgeAnimationDetails);

    /**
     * Stops the loads the row started.
     */
    public void disposeResources() {
    }
}
