package com.meltarix.portal.android.mail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.meltarix.portal.android.lib.util.SoftwareKeyboardManager;

/**
 * Functions as a generic dialog fragment for more specific usages.
 *
 */
public class GenericDialogFragment extends AbstractDialogFragment {

    public static final String TAG = "GenericDialogFragment";

    private static final String EXTRA_TITLE = "extra.title";
    private static final String EXTRA_MESSAGE = "extra.message";
    private static final String EXTRA_POSITIVE_BUTTON_TITLE = "extra.positive.button.title";
    private static final String EXTRA_NEGATIVE_BUTTON_TITLE = "extra.negative.button.title";
    private static final String EXTRA_NEUTRAL_BUTTON_TITLE = "extra.neutral.button.title";
    private static final String EXTRA_CANCELABLE = "extra.cancelable";

    /**
     * Title text.
     */
    private String title;

    /**
     * Main dialog text.
     */
    private String message;

    /**
     * Positive button text.
     */
    private String positiveButtonText;

    /**
     * Negative button text.
     */
    private String negativeButtonText;

    /**
     * Neutral button text.
     */
    private String neutralButtonText;

    /**
     * Is the dialog cancelable?
     */
    private boolean isCancelable;

    /**
     * Creates a new instance of a GenericDialogFragment.
     * @return GenericDialogFragment.
     */
    public static GenericDialogFragment newInstance(int titleResId, int messageResId, int positiveResId, int negativeResId, boolean isCancelable, Context context) {
        // A neutral ID of 0 leaves the neutral text null, so no neutral button is added.
        return newInstance(titleResId, messageResId, positiveResId, negativeResId, 0, isCancelable, context);
    }

    /**
     * Creates a new instance of a GenericDialogFragment.
     * @param neutralResId optional neutral button text Res ID
     * @return GenericDialogFragment.
     */
    public static GenericDialogFragment newInstance(int titleResId, int messageResId, int positiveResId, int negativeResId, int neutralResId, boolean isCancelable, Context context) {
        GenericDialogFragment fragment = new GenericDialogFragment();
        fragment.setArguments(getGenericArgsBundle(titleResId, messageResId, positiveResId, negativeResId, neutralResId, isCancelable, context));
        return fragment;
    }

    /**
     * Builds the arguments bundle from string resource IDs; an ID of 0 leaves that text unset.
     */
    protected static Bundle getGenericArgsBundle(int titleResId, int messageResId, int positiveResId, int negativeResId, int neutralResId, boolean isCancelable, Context context) {
        String titlePara = null;
        // Android never assigns 0 as a resource ID, so 0 means "no text" and that entry is stored
        // as null.
        if (titleResId != 0) {
            titlePara = context.getString(titleResId);
        }
        String messagePara = null;
        if (messageResId != 0) {
            messagePara = context.getString(messageResId);
        }
        String positivePara = null;
        if (positiveResId != 0) {
            positivePara = context.getString(positiveResId);
        }
        String negativePara = null;
        if (negativeResId != 0) {
            negativePara = context.getString(negativeResId);
        }
        String neutralPara = null;
        if (neutralResId != 0) {
            neutralPara = context.getString(neutralResId);
        }

        return getGenericArgsBundle(titlePara,
                messagePara,
                positivePara,
                negativePara,
                neutralPara,
                isCancelable);
    }

    /**
     * Builds the arguments bundle for the dialog.
     */
    protected static Bundle getGenericArgsBundle(String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText, boolean isCancelable) {
        // Every key is written, even with a null value, so onCreate always finds an entry for each
        // text.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_POSITIVE_BUTTON_TITLE, positiveButtonText);
        bundle.putString(EXTRA_NEGATIVE_BUTTON_TITLE, negativeButtonText);
        bundle.putString(EXTRA_NEUTRAL_BUTTON_TITLE, neutralButtonText);
        bundle.putBoolean(EXTRA_CANCELABLE, isCancelable);
        return bundle;
    }

    /**
     * Creates a new instance of a GenericDialogFragment.
     * @return GenericDialogFragment.
     */
    public static GenericDialogFragment newInstance(final String title, final String message, final String positiveButton, final String negativeButton, final String neutralButton, final boolean isCancelable) {
        final GenericDialogFragment fragment = new GenericDialogFragment();
        fragment.setArguments(getGenericArgsBundle(title, message, positiveButton, negativeButton, neutralButton, isCancelable));
        return fragment;
    }

    /**
     * Builds the arguments bundle from string resource IDs, without a neutral button.
     */
    protected static Bundle getGenericArgsBundle(int titleResId, int messageResId, int positiveResId, int negativeResId, boolean isCancelable, Context context) {
        return getGenericArgsBundle(titleResId, messageResId, positiveResId, negativeResId, 0, isCancelable, context);
    }

    /**
     * Builds the arguments bundle for the dialog, without a neutral button.
     */
    protected static Bundle getGenericArgsBundle(String title, String message, String positiveButtonText, String negativeButtonText, boolean isCancelable) {
        return getGenericArgsBundle(title, message, positiveButtonText, negativeButtonText, null, isCancelable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance and its fields across configuration changes such as
        // rotation.
        setRetainInstance(true);
        // Without arguments all texts stay null and isCancelable stays false, so the dialog shows
        // no texts and cannot be cancelled.
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE);
            message = getArguments().getString(EXTRA_MESSAGE);
            positiveButtonText = getArguments().getString(EXTRA_POSITIVE_BUTTON_TITLE);
            negativeButtonText = getArguments().getString(EXTRA_NEGATIVE_BUTTON_TITLE);
            neutralButtonText = getArguments().getString(EXTRA_NEUTRAL_BUTTON_TITLE);
            isCancelable = getArguments().getBoolean(EXTRA_CANCELABLE);
        }
        // Runs on every creation of the fragment.
        SoftwareKeyboardManager.hideSoftwareKeyboard(getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The superclass dialog is returned unchanged when shouldShowTheDialog() is false or no
        // activity is attached.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (shouldShowTheDialog() && getActivity() != null) {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            // Null and empty strings are both skipped, so passing "" hides an element just as null
            // does.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }

            // Buttons are added only when their text is non-empty; a dialog with none of the three
            // texts has no buttons.
            if (!TextUtils.isEmpty(negativeButtonText)) {
                builder.setNegativeButton(negativeButtonText, (dialog1, whichButton) -> onNegativeButtonClicked());
            }

            if (!TextUtils.isEmpty(neutralButtonText)) {
                builder.setNeutralButton(neutralButtonText, (dialog1, whichButton) -> onNeutralButtonClicked());
            }

            if (!TextUtils.isEmpty(positiveButtonText)) {
                builder.setPositiveButton(positiveButtonText, (dialog1, whichButton) -> onPositiveButtonClicked());
            }

            // The cancelable flag is set on the builder, on the created dialog and on the fragment,
            // and outside-touch cancelling follows the same flag.
            builder.setCancelable(isCancelable);

            // A custom view is added alongside any title, message and buttons; it does not replace
            // them.
            final View customView = getCustomView();
            if (customView != null) {
                builder.setView(customView);
            }

            dialog = builder.create();
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            setCancelable(isCancelable);
        }
        return dialog;
    }

    /**
     * Setup a custom view instead of the default one.
     * If you return null, GenericDialogFragment will produce a default dialog.
     */
    protected View getCustomView() {
        return null;
    }

    /**
     * Called when the positive button has been selected.
     */
    protected void onPositiveButtonClicked() {
        // Template method.
    }

    /**
     * Called when the negative button has been selected.
     */
    protected void onNegativeButtonClicked() {
        // Template method.
    }

    /**
     * Called when the neutral button has been selected.
     */
    protected void onNeutralButtonClicked() {
        // Template method.
    }

    /**
     * Should we show the dialog ?
     */
    protected boolean shouldShowTheDialog() {
        return true;
    }
}
