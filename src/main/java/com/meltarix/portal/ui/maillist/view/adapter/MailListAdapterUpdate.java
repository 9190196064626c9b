/*
 * Bundles one adapter update: the rows, the folder they belong to, a PCL message that may be null,
 * and a flag for ads among the rows. The constructor stores each value as given and the getters
 * return the same references, so whoever built the update shares the list of rows with the adapter
 * that reads it.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import androidx.annotation.Nullable;

import com.meltarix.android.pcl.model.PCLMessage;
import com.meltarix.portal.ui.maillist.data.MailListItem;

import java.util.List;

/**
 * A mail list's new content: its rows, its folder, the in-app message above it and whether ads
 * are among the rows.
 */
public class MailListAdapterUpdate {

    private final List<MailListItem> items;
    private final MailListAdapterFolderUpdate folderUpdate;
    @Nullable
    private final PCLMessage pclMessage;
    /**
     * Set by whoever builds the update; nothing here checks it against the items.
     */
    private final boolean containsAds;

    public MailListAdapterUpdate(List<MailListItem> items, MailListAdapterFolderUpdate folderUpdate,
                                 @Nullable PCLMessage pclMessage, boolean containsAds) {
        this.items = items;
        this.folderUpdate = folderUpdate;
        this.pclMessage = pclMessage;
        this.containsAds = containsAds;
    }

    public List<MailListItem> getItems() {
        return items;
    }

    public MailListAdapterFolderUpdate getFolderUpdate() {
        return folderUpdate;
    }

    @Nullable
    public PCLMessage getPclMessage() {
        return pclMessage;
    }

    public boolean getContainsAds() {
        return containsAds;
    }
}
