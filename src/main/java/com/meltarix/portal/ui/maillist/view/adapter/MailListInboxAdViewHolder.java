/*
 * Binds an inbox ad row in a mail list. The constructor looks up the row's views once and reads
 * the badge size in pixels from resources. Each call to bind fills those views from the ad item
 * whenever the row is bound or reused. The badge shows a character drawable built from the sender
 * and the ad's avatar color. Binding also installs the tap handler and reports the ad to the item
 * actions as displayed.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.contactview.ContactBadge;
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails;
import com.meltarix.portal.ui.maillist.data.MailListInboxAdItem;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.squareup.picasso.Picasso;

import de.web.mobile.android.mail.R;

/**
 * An inbox ad's row: sender, subject and preview like a mail; a tap opens the ad.
 */
public class MailListInboxAdViewHolder extends MailListViewHolder {

    protected final TextView txtDate;
    private final TextView txtFrom;
    private final TextView txtSubject;
    private final TextView txtPreview;
    private final ContactBadge contactBadge;
    private final int contactBadgeSize;
    private final MailListItemActions mailListItemActions;
    private final ContactBadgeHelper contactBadgeHelper;

    public MailListInboxAdViewHolder(View itemView, Picasso picasso, MailListItemActions mailListItemActions,
                                     ContactBadgeHelper contactBadgeHelper) {
        super(itemView);
        this.mailListItemActions = mailListItemActions;
        this.contactBadgeHelper = contactBadgeHelper;
        txtDate = itemView.findViewById(R.id.txtDate);
        txtFrom = itemView.findViewById(R.id.txtFrom);
        txtSubject = itemView.findViewById(R.id.txtSubject);
        txtPreview = itemView.findViewById(R.id.txtMessage);
        contactBadge = itemView.findViewById(R.id.contactBadge);
        // Read once, so every bind draws the badge at the same pixel size without another resource
        // lookup.
        contactBadgeSize = itemView.getResources().getDimensionPixelSize(R.dimen.mail_list_contact_badge_size);
    }

    @Override
    public void bind(MailListItem item, MailListAdapterFolderUpdate folderUpdate,
                     ContactBadgeAnimationDetails contactBadgeAnimationDetails) {
        // The cast relies on the adapter binding only inbox ad items to this holder; any other
        // item throws ClassCastException.
        MailListInboxAdItem ad = (MailListInboxAdItem) item;
        txtFrom.setText(ad.getSender());
        txtSubject.setText(ad.getSubject());
        txtPreview.setText(ad.getPreviewText());
        // Cleared on each bind because a recycled row would otherwise keep the date text of the
        // item it showed before.
        txtDate.setText("");
        contactBadge.setFrontImageDrawable(contactBadgeHelper.generateCharacterDrawable(ad.getSender(),
                ad.getAvatarColor(), contactBadgeSize));
        // The position is read when the tap happens, not when the row is bound, so it follows
        // later moves of the row.
        itemView.setOnClickListener(view -> mailListItemActions.adClicked(ad, getAdapterPosition()));
        // Runs on every bind, so a row scrolled back into view reports the same ad again.
        mailListItemActions.inboxAdDisplayed(ad);
    }
}
