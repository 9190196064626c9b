/*
 * Binds a Resource to a grid cell with rounded, clipped corners: a name, a share-status icon, a
 * selection overlay, and either a type icon or a Glide-loaded thumbnail. bind fills the text and
 * accessibility descriptions, then setupThumbnail chooses between the icon path and loadThumbnail.
 * The Glide listener in loadThumbnail swaps the icon for the preview once the image arrives, or
 * restores the icon on failure. Because holders are recycled, each bind resets the visibility of
 * the name, preview and icon layout, and onRecycle cancels the pending image load into the
 * preview.
 */
package com.meltarix.portal.android.onlinestorage.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.utils.IconHelper;

import javax.inject.Inject;

import timber.log.Timber;

public class ResourceGridViewHolder extends AbstractResourceViewHolder {
    private ImageView preview;
    private ImageView icon;
    private View iconLayout;
    private TextView name;
    private View nameContainer;
    private View selectionOverlay;
    private ImageView shareStatus;
    private final ShareStatusIcon shareStatusIcon;

    @Inject
    ShareExpirityDecider shareExpirityDecider;

    @Inject
    Tracker tracker;

    public ResourceGridViewHolder(
            View resourceView,
            ListGlideRequestBuilderProvider requestManagerProvider,
            OnItemClickListener onItemClickListener) {
        super(resourceView, requestManagerProvider, onItemClickListener);
        // Injection runs before bindView and before ShareStatusIcon is built, because that object
        // needs both the injected ShareExpirityDecider and the shareStatus view found by bindView.
        ComponentProvider.getApplicationComponent().inject(this);
        clipCorners(resourceView);
        bindView(resourceView);

        shareStatusIcon = new ShareStatusIcon(shareExpirityDecider, shareStatus);
    }

    private void clipCorners(View resourceView) {
        // The rounded-corner background supplies the outline, and setClipToOutline cuts the cell's
        // children, such as the preview image, to that outline.
        resourceView.setBackgroundResource(R.drawable.cloud_outline_rectangle_grid_round_corners);
        resourceView.setClipToOutline(true);
    }

    private void bindView(View resourceView) {
        preview = resourceView.findViewById(R.id.file_entry_preview);
        icon = resourceView.findViewById(R.id.file_entry_icon);
        iconLayout = resourceView.findViewById(R.id.file_entry_icon_layout);
        name = resourceView.findViewById(R.id.file_entry_name);
        nameContainer = resourceView.findViewById(R.id.file_entry_name_layout);
        selectionOverlay = resourceView.findViewById(R.id.selection_overlay);
        shareStatus = resourceView.findViewById(R.id.file_share_status);
    }

    @Override
    public void bind(Resource resource, boolean isSelected) {
        super.bind(resource, isSelected);
        name.setText(resource.getName());
        setContentDescription(resource);

        setupThumbnail(resource, isSelected);
        shareStatusIcon.update(resource);

        // setSelected on the icon is applied only from Android N on; on older versions selection
        // shows only through the overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            icon.setSelected(isSelected);
        }
        selectionOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of name and preview carries the description: a folder's description goes on the
     * name, a file's name goes on the preview. The other is set to an empty string so a recycled
     * holder does not keep the previous item's text.
     */
    private void setContentDescription(Resource resource) {
        if (resource.isContainer()) {
            name.setContentDescription(getContentDescriptionForFolder(resource));
            preview.setContentDescription("");
        } else {
            name.setContentDescription("");
            preview.setContentDescription(resource.getName());
        }
    }

    private void setupThumbnail(Resource resource, boolean isSelected) {
        Contract.SystemFolder sysFolder = resource.getSystemFolder();

        // With no thumbnail URI the name and the type icon are shown; otherwise loadThumbnail
        // takes over.
        if (TextUtils.isEmpty(resource.getThumbnailUri())) {
            nameContainer.setVisibility(View.VISIBLE);
            setupIcon(resource, sysFolder);
        } else {
            loadThumbnail(resource, sysFolder, isSelected);
        }
    }

    private void loadThumbnail(Resource resource, final Contract.SystemFolder sysFolder, boolean isSelected) {
        if (!TextUtils.isEmpty(resource.getThumbnailUri())) {

            // Only an unselected item whose MIME type contains "image" hides the name. For
            // example, an unselected image/jpeg hides it, while video/mp4 or any selected item
            // keeps it visible.
            if (!resource.getMimeType().contains("image") || isSelected) {
                nameContainer.setVisibility(View.VISIBLE);
            } else {
                nameContainer.setVisibility(View.GONE);
            }

            // The type icon is shown first, so the cell is not blank while Glide loads.
            setupIcon(resource, sysFolder);

            RequestBuilder<Drawable> builder =
                    getGlideRequestBuilderProvider().provideGlideRequestBuilder(resource);

            builder.transition(DrawableTransitionOptions.withCrossFade());

            builder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Timber.w(e, "Glide was not able to load the image");
                    nameContainer.setVisibility(View.VISIBLE);
                    setupIcon(resource, sysFolder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    // The loaded image replaces the icon, and INVISIBLE rather than GONE keeps the
                    // icon layout's space. Returning false lets Glide set the drawable into the
                    // preview as usual. The Drawable parameter shadows the outer Resource only
                    // inside this method.
                    preview.setVisibility(View.VISIBLE);
                    iconLayout.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
            builder.into(preview);
        } else {
            nameContainer.setVisibility(View.VISIBLE);
            setupIcon(resource, sysFolder);
        }
    }

    private void setupIcon(Resource resource, Contract.SystemFolder sysFolder) {
        // The preview is hidden with INVISIBLE so it keeps its place; folders get an icon chosen
        // by system folder, files one chosen by name and MIME type.
        preview.setVisibility(View.INVISIBLE);
        iconLayout.setVisibility(View.VISIBLE);
        if (resource.isContainer()) {
            icon.setImageResource(IconHelper.getFolderIconRes(sysFolder));
        } else {
            icon.setImageResource(IconHelper.getFileIconRes(resource.getName(), resource.getMimeType()));
        }
    }

    @Override
    public void onRecycle(ListGlideRequestBuilderProvider requestManagerProvider) {
        // Clearing the preview cancels any pending load, so a late result does not land in a
        // holder that now shows another item.
        requestManagerProvider.getRequestManager().clear(preview);
    }
}
