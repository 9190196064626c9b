/*
 * Binds a news row through the parent's inbox ad binding, then replaces the date text with a fixed
 * news label.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails;
import com.meltarix.portal.ui.maillist.data.MailListItem;

import de.web.mobile.android.mail.R;

public class MailListNewsViewHolder extends MailListInboxAdViewHolder {

    public MailListNewsViewHolder(View itemView, Picasso picasso, MailListItemActions mailListItemActions, ContactBadgeHelper contactBadgeHelper) {
        super(itemView, picasso, mailListItemActions, contactBadgeHelper);
    }

    @Override
    public void bind(@NonNull MailListItem mailListItem,
                     @NonNull MailListAdapterFolderUpdate mailListAdapterFolderUpdate,
                     @Nullable ContactBadgeAnimationDetails contactBadgeAnimationDetails) {
        super.bind(mailListItem, mailListAdapterFolderUpdate, contactBadgeAnimationDetails);
        // Set after super.bind returns, so this label is the last text written to txtDate in this
        // bind.
        txtDate.setText(R.string.news_label);
    }
}
