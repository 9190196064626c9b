/*
 * Base view holder for the resource list: bind stores the resource and marks the view activated
 * when selected, and the click listeners set up in the constructor report that stored resource
 * with the holder's current adapter position. Subclasses draw the item, load images through the
 * Glide request provider and implement onRecycle to release them.
 */
package com.meltarix.portal.android.onlinestorage.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;

/**
 * A row or cell of a resource list: it keeps the bound resource and reports clicks on itself.
 */
public abstract class AbstractResourceViewHolder extends RecyclerView.ViewHolder implements OnRecycleListener {

    private final ListGlideRequestBuilderProvider glideRequestBuilderProvider;
    private Resource explorerItem;

    public AbstractResourceViewHolder(View itemView, ListGlideRequestBuilderProvider glideRequestBuilderProvider,
                                      OnItemClickListener onItemClickListener) {
        super(itemView);
        this.glideRequestBuilderProvider = glideRequestBuilderProvider;
        // Without a listener no click handlers are set, so the item ignores taps and long presses.
        if (onItemClickListener != null) {
            itemView.setOnClickListener(v -> {
                // Clicks are dropped while the holder has no adapter position, as during removal,
                // or before its first bind.
                if (getAdapterPosition() != RecyclerView.NO_POSITION && explorerItem != null) {
                    onItemClickListener.onItemClicked(getAdapterPosition(), explorerItem, false);
                }
            });
            // A long click asks for selection, with isSelectable true; it is consumed even when
            // dropped, so no plain click follows it.
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION && explorerItem != null) {
                    onItemClickListener.onItemClicked(getAdapterPosition(), explorerItem, true);
                }
                return true;
            });
        }
    }

    public void bind(Resource resource, boolean isSelected) {
        explorerItem = resource;
        // Selection shows only through the activated state, which the item's drawables can react
        // to.
        itemView.setActivated(isSelected);
    }

    public Resource getExplorerItem() {
        return explorerItem;
    }

    public ListGlideRequestBuilderProvider getGlideRequestBuilderProvider() {
        return glideRequestBuilderProvider;
    }

    /**
     * Fills the resource's name into the cloud_folder_description string, for use as a folder's
     * content description.
     */
    protected String getContentDescriptionForFolder(Resource resource) {
        return itemView.getContext().getString(
                com.meltarix.portal.android.onlinestorage.module.R.string.cloud_folder_description, resource.getName());
    }

    @Override
    public abstract void onRecycle(ListGlideRequestBuilderProvider requestManagerProvider);

    public interface OnItemClickListener {
        /**
         * isSelectable: the click asks to select the item rather than to open it.
         */
        void onItemClicked(int position, Resource resource, boolean isSelectable);
    }
}
