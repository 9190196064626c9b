/*
 * Binds a Resource to a list row: a type icon or thumbnail, the name, an info line with size and
 * date, a share-status icon and a selection overlay. Construction injects dependencies, finds the
 * views and builds one icon click listener; bind attaches it on every call. The listener reports
 * the current adapter position and item to the OnItemClickListener. Files load their thumbnail
 * through the provider's Glide request builder with the type icon as placeholder, folders show
 * only a folder icon, and onRecycle clears the Glide request on the icon.
 */
package com.meltarix.portal.android.onlinestorage.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.meltarix.portal.android.lib.string.StringUtils;
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.file.FileSizeFormatter;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.DateFormatUtils;
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;
import com.meltarix.portal.android.onlinestorage.utils.IconHelper;

import javax.inject.Inject;

public class ResourceViewHolder extends AbstractResourceViewHolder {
    private final ShareStatusIcon shareStatusIcon;

    private ImageView overlayIcon;
    private ConstraintLayout contentContainer;
    private ImageView icon;
    private TextView name;
    private TextView info;
    private ImageView shareStatus;
    private final View.OnClickListener onClickListener;

    @Inject
    public ShareExpirityDecider shareExpirityDecider;

    public ResourceViewHolder(
            View resourceView,
            ListGlideRequestBuilderProvider requestManagerProvider,
            OnItemClickListener onItemClickListener) {
        super(resourceView, requestManagerProvider, onItemClickListener);
        ComponentProvider.getApplicationComponent().inject(this);

        bindView(resourceView);

        // The listener is built once and reads the position and item at click time. It ignores
        // clicks while the holder has no adapter position or no bound item; otherwise it passes
        // true as the third argument.
        onClickListener = v -> {
            int position = getAdapterPosition();
            Resource resource = getExplorerItem();

            if (position != RecyclerView.NO_POSITION && resource != null) {
                onItemClickListener.onItemClicked(getAdapterPosition(), resource, true);
            }
        };
        // Built after injection and bindView, because it needs the injected decider and the
        // shareStatus view.
        shareStatusIcon = new ShareStatusIcon(shareExpirityDecider, shareStatus);
    }

    private void bindView(View resourceView) {
        contentContainer = resourceView.findViewById(R.id.content_container);
        icon = resourceView.findViewById(R.id.file_entry_icon);
        overlayIcon = resourceView.findViewById(R.id.file_entry_icon_overlay);
        name = resourceView.findViewById(R.id.file_entry_name);
        info = resourceView.findViewById(R.id.file_entry_info);
        shareStatus = resourceView.findViewById(R.id.file_share_status);
    }

    @Override
    public void bind(Resource resource, boolean isSelected) {
        super.bind(resource, isSelected);
        Contract.SystemFolder sysFolder = resource.getSystemFolder();
        name.setText(resource.getName());
        shareStatusIcon.update(resource);
        info.setVisibility(View.VISIBLE);

        // Folders show only the creation date and clear the icon background with 0; files show
        // size and date over a shaped background. Both branches set the background, so a recycled
        // row never keeps the other kind's look.
        if (resource.isContainer()) {
            icon.setImageResource(IconHelper.getFolderIconRes(sysFolder));
            info.setText(getFolderInfo(resource.getCreationMillis()));
            icon.setBackgroundResource(0);
        } else {
            setupThumbnail(resource);
            info.setText(getFileInfo(resource.getCreationMillis(), resource.getSize()));
            icon.setBackgroundResource(R.drawable.cloud_shape_icon_background);
        }

        setContentDescription(resource);
        icon.setOnClickListener(onClickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            icon.setSelected(isSelected);
        }
        overlayIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    private String getFileInfo(long creationMillis, long size) {
        CharSequence date = DateFormatUtils.formatDate(creationMillis);
        // Produces "<size> – <date>" with an en dash (U+2013) between the size from
        // FileSizeFormatter and the date from DateFormatUtils.
        return String.format("%s \u2013 %s", FileSizeFormatter.formatSize(size), date);
    }

    private String getFolderInfo(long creationMillis) {
        CharSequence date = DateFormatUtils.formatDate(creationMillis);
        return String.format("%s", date);
    }

    private void setupThumbnail(Resource resource) {
        // The file-type icon serves as placeholder during the load and as the image shown when the
        // load fails; without a thumbnail URI it is set directly.
        int placeholderResourceId =
                IconHelper.getFileIconRes(resource.getName(), resource.getMimeType());

        if (!StringUtils.isEmpty(resource.getThumbnailUri())) {

            RequestBuilder<Drawable> builder =
                    getGlideRequestBuilderProvider().provideGlideRequestBuilder(resource);

            builder.transition(DrawableTransitionOptions.withCrossFade());
            builder.placeholder(placeholderResourceId).error(placeholderResourceId).into(icon);
        } else {
            icon.setImageResource(placeholderResourceId);
        }
    }

    private void setContentDescription(Resource resource) {
        // Folders get the folder description from the base class; files use their name.
        if (resource.isContainer()) {
            name.setContentDescription(getContentDescriptionForFolder(resource));
        } else {
            name.setContentDescription(resource.getName());
        }
    }

    @Override
    public void onRecycle(ListGlideRequestBuilderProvider requestManagerProvider) {
        // Cancels any Glide load into the icon, so a recycled row does not later receive the
        // previous item's thumbnail.
        requestManagerProvider.getRequestManager().clear(icon);
    }

    public ConstraintLayout getContentContainer() {
        return contentContainer;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return name;
    }

    public TextView getInfo() {
        return info;
    }
}
