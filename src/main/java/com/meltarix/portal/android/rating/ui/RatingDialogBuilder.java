package com.meltarix.portal.android.rating.ui;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.meltarix.portal.android.rating.backend.RatingDialogStorage;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the rating dialog. If the constraints object also implements {@link RatingCallback}, it is
 * told what the user does with the dialog.
 */
public class RatingDialogBuilder {

    private final Context context;
    private final String appName;
    private final String feedbackUrl;
    @DrawableRes
    private int iconRes;
    private boolean cancelable = true;
    @Nullable
    private RatingDialogConstraints ratingDialogConstraints;

    public RatingDialogBuilder(@NonNull Context context, @NonNull String appName, @NonNull String feedbackUrl) {
        this.context = context.getApplicationContext();
        this.appName = appName;
        this.feedbackUrl = feedbackUrl;
    }

    public RatingDialogBuilder setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RatingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RatingDialogBuilder setRatingDialogConstraints(@Nullable RatingDialogConstraints ratingDialogConstraints) {
        this.ratingDialogConstraints = ratingDialogConstraints;
        return this;
    }

    /**
     * Returns null when the user already chose to rate or to give feedback, when the remote
     * configuration server did not allow the dialog, or when the host's constraints are not
     * satisfied.
     */
    @Nullable
    public RatingDialogFragment build() {
        if (RatingDialogFragment.isAnswered(context) || !new RatingDialogStorage(context).isRatingDialogEnabled()) {
            return null;
        }
        if (ratingDialogConstraints != null && !ratingDialogConstraints.dialogHostConstraintsSatisfied()) {
            return null;
        }
        RatingCallback callback = ratingDialogConstraints instanceof RatingCallback
                ? (RatingCallback) ratingDialogConstraints : null;
        return RatingDialogFragment.newInstance(appName, feedbackUrl, iconRes, cancelable, callback);
    }
}
