/*
 * Maps a flat list of items plus an optional in-app notice onto RecyclerView rows. update swaps in
 * the items, folder data and notice together and redraws everything. When a notice is present it
 * takes row 0 and every item position shifts by one, which getItem, getItemViewType and
 * getItemCount all handle through pclRows. Each view type gets its own holder, and binding hands
 * it the item and the current folder data.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.meltarix.android.pcl.model.PCLMessage;
import com.meltarix.android.pcl.ui.PCLActionCallback;
import com.meltarix.android.pcl.ui.PCLActionDelegate;
import com.meltarix.android.pcl.ui.PCLItemView;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItem;
import com.meltarix.portal.ui.maillist.data.MailListGoogleInboxAdItemPlaceholder;
import com.meltarix.portal.ui.maillist.data.MailListInboxAdItem;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.ads.GoogleInboxAdViewHolder;
import com.meltarix.portal.ui.utils.MailTimeFormatter;
import com.squareup.picasso.Picasso;

import de.web.mobile.android.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a mail list: mails, inbox ads, news, native ads and upsells, each with its holder,
 * and above them the list's in-app notice, while there is one.
 */
public class MailListAdapter extends RecyclerView.Adapter<MailListViewHolder> {

    /**
     * View type ids; TYPE_PCL marks the notice's row, which has no list item behind it.
     */
    private static final int TYPE_MAIL = 0;
    private static final int TYPE_INBOX_AD = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_GOOGLE_AD = 3;
    private static final int TYPE_UPSELL = 4;
    private static final int TYPE_PCL = 5;
    private static final String NEWS_TYPE = "news";
    /**
     * Shared by every adapter instance and created lazily on the first holder that needs it, see
     * picasso(View).
     */
    private static Picasso picasso;

    private final MailListItemActions mailListItemActions;
    private final ContactBadgeHelper contactBadgeHelper;
    private final MailListActionProvider mailListActionProvider;
    private final PCLActionDelegate pclActionDelegate;
    private final PCLActionCallback pclActionCallback;
    private final MailTimeFormatter mailTimeFormatter = new MailTimeFormatter();
    /**
     * Replaced by reference in update; rows read this list directly.
     */
    private List<MailListItem> items = new ArrayList<>();
    private MailListAdapterFolderUpdate folderUpdate = new MailListAdapterFolderUpdate();
    @Nullable
    private PCLMessage pclMessage;

    public MailListAdapter(MailListItemActions mailListItemActions, ContactBadgeHelper contactBadgeHelper,
                           MailListActionProvider mailListActionProvider, PCLActionDelegate pclActionDelegate,
                           PCLActionCallback pclActionCallback) {
        this.mailListItemActions = mailListItemActions;
        this.contactBadgeHelper = contactBadgeHelper;
        this.mailListActionProvider = mailListActionProvider;
        this.pclActionDelegate = pclActionDelegate;
        this.pclActionCallback = pclActionCallback;
    }

    /**
     * All three pieces are assigned before notifyDataSetChanged, so the redraw never mixes items
     * of one update with a notice of another.
     */
    public void update(MailListAdapterUpdate update) {
        items = update.getItems();
        folderUpdate = update.getFolderUpdate();
        pclMessage = update.getPclMessage();
        notifyDataSetChanged();
    }

    private int pclRows() {
        return pclMessage == null ? 0 : 1;
    }

    /**
     * The list item of the row; none for the notice's row.
     */
    @Nullable
    public MailListItem getItem(int position) {
        // Example: with a notice, position 0 gives null and position 3 gives items[2]; without
        // one, position 3 gives items[3]. A position past the end throws from List.get.
        return position < pclRows() ? null : items.get(position - pclRows());
    }

    @Override
    public int getItemViewType(int position) {
        MailListItem item = getItem(position);
        if (item == null) {
            return TYPE_PCL;
        } else if (item instanceof MailListUpsellItem) {
            return TYPE_UPSELL;
        } else if (item instanceof MailListInboxAdItem) {
            // Inbox ad items share one class; the mail type string decides between the news and
            // the plain inbox ad holder, though both inflate the same layout.
            return NEWS_TYPE.equals(item.getMailType()) ? TYPE_NEWS : TYPE_INBOX_AD;
        } else if (item instanceof MailListGoogleInboxAdItem || item instanceof MailListGoogleInboxAdItemPlaceholder) {
            return TYPE_GOOGLE_AD;
        }
        // Anything not matched above, including plain mails, is drawn as a mail row.
        return TYPE_MAIL;
    }

    @NonNull
    @Override
    public MailListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_PCL:
                // Built in code rather than inflated, so the layout params are set here to span
                // the list's width.
                PCLItemView pclItemView = new PCLItemView(parent.getContext());
                pclItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new PclViewHolder(pclItemView);
            case TYPE_UPSELL:
                return new MailListUpsellViewHolder(inflater.inflate(R.layout.mail_list_upsell_item, parent, false),
                        mailListItemActions);
            case TYPE_INBOX_AD:
                return new MailListInboxAdViewHolder(inflate(inflater, R.layout.mail_list_inbox_ad_item, parent),
                        picasso(parent), mailListItemActions, contactBadgeHelper);
            case TYPE_NEWS:
                return new MailListNewsViewHolder(inflate(inflater, R.layout.mail_list_inbox_ad_item, parent),
                        picasso(parent), mailListItemActions, contactBadgeHelper);
            case TYPE_GOOGLE_AD:
                // The cast requires the root of this layout to be a UnifiedNativeAdView.
                return new GoogleInboxAdViewHolder((UnifiedNativeAdView) inflate(inflater,
                        R.layout.mail_list_google_ad_item, parent), contactBadgeHelper, mailListItemActions);
            default:
                return new MailListMailViewHolder.Builder()
                        .itemView(inflate(inflater, R.layout.mail_list_item, parent))
                        .mailTimeFormatter(mailTimeFormatter)
                        .picasso(picasso(parent))
                        .contactBadgeHelper(contactBadgeHelper)
                        .mailListItemActions(mailListItemActions)
                        .mailListActionProvider(mailListActionProvider)
                        .build();
        }
    }

    /**
     * One loader for the pictures of all mail lists of the app.
     */
    private static synchronized Picasso picasso(View view) {
        // Synchronized so concurrent first calls do not build two loaders; the application context
        // keeps the shared loader from holding a single activity.
        if (picasso == null) {
            picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
        }
        return picasso;
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull MailListViewHolder holder, int position) {
        // Every holder gets the adapter's current folder data and no badge animation details; the
        // notice holder receives a null item.
        holder.bind(getItem(position), folderUpdate, null);
    }

    @Override
    public void onViewRecycled(@NonNull MailListViewHolder holder) {
        // Lets the holder release its per-row resources before its view is bound to another item.
        holder.disposeResources();
    }

    @Override
    public int getItemCount() {
        // One extra row while a notice is set.
        return pclRows() + items.size();
    }

    /**
     * The notice's row, the app's PCL view; closing the notice goes to the callback.
     */
    private class PclViewHolder extends MailListViewHolder {

        PclViewHolder(PCLItemView itemView) {
            super(itemView);
        }

        /**
         * Ignores the item and folder data: the notice comes from the adapter's field, so it shows
         * what the last update call set.
         */
        @Override
        public void bind(MailListItem item, MailListAdapterFolderUpdate folderUpdate,
                         ContactBadgeAnimationDetails contactBadgeAnimationDetails) {
            ((PCLItemView) itemView).setPCLMessage(pclActionDelegate, pclMessage, pclActionCallback);
        }
    }
}
