/*
 * Holds everything the share detail screen shows as one state object whose fields can be set only
 * through Builder. The builder copies the state it is given, and its setters change only that
 * copy. build returns a further copy, so a state already built never changes and one builder can
 * yield several states. Fields that were never set stay null.
 */
package com.meltarix.portal.android.onlinestorage.shares.detail;

import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment.ConfirmationDialogEvent;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ShareDetail;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType;
import com.meltarix.portal.android.onlinestorage.utils.Unique;

/**
 * What the share detail screen shows; each new state is built from the last one.
 */
public class ShareDetailState {

    private Resource resource;
    private ShareDetail shareDetail;
    private Unique<ErrorType> createShareError;
    private Unique<ErrorType> generalError;
    /**
     * Boxed, so null stands apart from false; unboxing a null in Java throws.
     */
    private Boolean spinnerWritable;
    private ShareDetailActivity.IndicatorState stateIndicator;
    private String shareUrl;
    private SharePermissionPinValidity permissionPinValidity;
    private Boolean finishOnSuccess;
    private Unique<Boolean> showConfirmationDialog;
    private Unique<Boolean> finishOnSuccessError;
    /**
     * Held plainly, not wrapped in Unique like the errors and the dialog flags.
     */
    private ConfirmationDialogEvent stopShareConfirmationDialogEvent;

    /**
     * Every field starts null.
     */
    public ShareDetailState() {
    }

    /**
     * Shallow copy: the resource, the share detail and the Unique values are shared, not cloned. A
     * new field must be copied here too, or each builder step would drop it.
     */
    private ShareDetailState(ShareDetailState other) {
        resource = other.resource;
        shareDetail = other.shareDetail;
        createShareError = other.createShareError;
        generalError = other.generalError;
        spinnerWritable = other.spinnerWritable;
        stateIndicator = other.stateIndicator;
        shareUrl = other.shareUrl;
        permissionPinValidity = other.permissionPinValidity;
        finishOnSuccess = other.finishOnSuccess;
        showConfirmationDialog = other.showConfirmationDialog;
        finishOnSuccessError = other.finishOnSuccessError;
        stopShareConfirmationDialogEvent = other.stopShareConfirmationDialogEvent;
    }

    public Resource getResource() {
        return resource;
    }

    public ShareDetail getShareDetail() {
        return shareDetail;
    }

    public Unique<ErrorType> getCreateShareError() {
        return createShareError;
    }

    public Unique<ErrorType> getGeneralError() {
        return generalError;
    }

    public Boolean isSpinnerWritable() {
        return spinnerWritable;
    }

    public ShareDetailActivity.IndicatorState getStateIndicator() {
        return stateIndicator;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public SharePermissionPinValidity getPermissionPinValidity() {
        return permissionPinValidity;
    }

    public Boolean getFinishOnSuccess() {
        return finishOnSuccess;
    }

    public Unique<Boolean> getShowConfirmationDialog() {
        return showConfirmationDialog;
    }

    public Unique<Boolean> getFinishOnSuccessError() {
        return finishOnSuccessError;
    }

    public ConfirmationDialogEvent getStopShareConfirmationDialogEvent() {
        return stopShareConfirmationDialogEvent;
    }

    /**
     * Each setter returns the builder, so changes chain and end in build.
     */
    public static class Builder {
        /**
         * The builder's own working copy, which no caller holds.
         */
        private final ShareDetailState state;

        public Builder(ShareDetailState state) {
            // Copying keeps the setters from changing the state passed in.
            this.state = new ShareDetailState(state);
        }

        /**
         * Setters accept null, which clears that field in the built state.
         */
        public Builder setResource(Resource resource) {
            state.resource = resource;
            return this;
        }

        public Builder setShareDetail(ShareDetail shareDetail) {
            state.shareDetail = shareDetail;
            return this;
        }

        public Builder setCreateShareError(Unique<ErrorType> createShareError) {
            state.createShareError = createShareError;
            return this;
        }

        public Builder setGeneralError(Unique<ErrorType> generalError) {
            state.generalError = generalError;
            return this;
        }

        public Builder setSpinnerWritable(Boolean spinnerWritable) {
            state.spinnerWritable = spinnerWritable;
            return this;
        }

        public Builder setStateIndicator(ShareDetailActivity.IndicatorState stateIndicator) {
            state.stateIndicator = stateIndicator;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            state.shareUrl = shareUrl;
            return this;
        }

        public Builder setPermissionPinValidity(SharePermissionPinValidity permissionPinValidity) {
            state.permissionPinValidity = permissionPinValidity;
            return this;
        }

        public Builder setFinishOnSuccess(Boolean finishOnSuccess) {
            state.finishOnSuccess = finishOnSuccess;
            return this;
        }

        public Builder setShowConfrimationDialog(Unique<Boolean> showConfirmationDialog) {
            state.showConfirmationDialog = showConfirmationDialog;
            return this;
        }

        public Builder setFinishOnSuccessError(Unique<Boolean> finishOnSuccessError) {
            state.finishOnSuccessError = finishOnSuccessError;
            return this;
        }

        public Builder setStopShareConfirmationDialogEvent(ConfirmationDialogEvent event) {
            state.stopShareConfirmationDialogEvent = event;
            return this;
        }

        public ShareDetailState build() {
            // Copying again keeps later setter calls on this builder from reaching a state already
            // returned.
            return new ShareDetailState(state);
        }
    }
}
