/*
 * Shows a three-button alert dialog built from the arguments set in newInstance, and reports the
 * user's choice to a RatingCallback. Rate now and feedback both write a lasting answered flag to
 * private shared preferences, which isAnswered reads; later writes nothing, so the user can be
 * asked again. The display is reported once from onStart, guarded by a flag that is saved when the
 * fragment is recreated. Every report goes through getRatingCallback, which prefers the callback
 * passed to newInstance and otherwise uses the hosting activity.
 */
package com.meltarix.portal.android.rating.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.web.mobile.android.mail.R;
import timber.log.Timber;

/**
 * Asks the user to rate the app in the store, to send feedback instead, or to be asked later. Once
 * the user rated or gave feedback, the builder no longer builds the dialog.
 */
public class RatingDialogFragment extends DialogFragment {

    public static final String TAG = "RatingDialogFragment";

    /**
     * The preference file and key are shared by markAnswered and isAnswered, so renaming either
     * forgets every earlier answer.
     */
    private static final String PREFERENCES_NAME = "rating_dialog";
    private static final String KEY_ANSWERED = "answered";

    private static final String ARG_APP_NAME = "appName";
    private static final String ARG_FEEDBACK_URL = "feedbackUrl";
    private static final String ARG_ICON_RES = "iconRes";
    /**
     * The bundle key under which onSaveInstanceState keeps displayReported for onCreate to
     * restore.
     */
    private static final String STATE_DISPLAY_REPORTED = "displayReported";

    /**
     * Not kept when the fragment is recreated; then the activity is used if it is a callback.
     */
    @Nullable
    private RatingCallback ratingCallback;
    /**
     * True once onRatingDialogDisplayed has been sent for this dialog.
     */
    private boolean displayReported;

    /**
     * A false cancelable means back presses and outside taps do not cancel the dialog, so onCancel
     * and its dismissed report are never reached.
     */
    static RatingDialogFragment newInstance(String appName, String feedbackUrl, int iconRes, boolean cancelable,
                                            @Nullable RatingCallback ratingCallback) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_APP_NAME, appName);
        arguments.putString(ARG_FEEDBACK_URL, feedbackUrl);
        arguments.putInt(ARG_ICON_RES, iconRes);
        fragment.setArguments(arguments);
        fragment.setCancelable(cancelable);
        fragment.ratingCallback = ratingCallback;
        return fragment;
    }

    /**
     * Reads the flag that markAnswered writes; it stays false until the user picks rate now or
     * feedback.
     */
    static boolean isAnswered(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ANSWERED, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment has no saved state and starts unreported; a recreated one takes back the
        // saved flag, so the display is not reported a second time.
        displayReported = savedInstanceState != null && savedInstanceState.getBoolean(STATE_DISPLAY_REPORTED);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        // A missing name becomes empty, so both format strings still get their argument.
        String appName = arguments.getString(ARG_APP_NAME, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.rating_dialog_title, appName))
                .setMessage(getString(R.string.rating_dialog_message, appName))
                .setPositiveButton(R.string.rating_dialog_rate_now, (dialog, which) -> onRateNowClicked())
                .setNegativeButton(R.string.rating_dialog_feedback, (dialog, which) -> onFeedbackClicked())
                .setNeutralButton(R.string.rating_dialog_later, (dialog, which) -> onLaterClicked());
        int iconRes = arguments.getInt(ARG_ICON_RES);
        // 0 means no icon; getInt also returns 0 when the argument is missing.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported once per dialog, not again after a configuration change.
        if (!displayReported) {
            displayReported = true;
            RatingCallback callback = getRatingCallback();
            if (callback != null) {
                callback.onRatingDialogDisplayed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DISPLAY_REPORTED, displayReported);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Only a cancel counts as a dismissal; a button click dismisses without cancelling and
        // sends its own report.
        super.onCancel(dialog);
        RatingCallback callback = getRatingCallback();
        if (callback != null) {
            callback.onRatingDialogDismissed();
        }
    }

    private void onRateNowClicked() {
        // The answer is stored before the store is opened, so it holds even when no app can open
        // the link.
        markAnswered();
        Context context = requireContext();
        // A market link with the app's own package id; openUri only logs when no activity handles
        // it.
        openUri(context, Uri.parse("market://details?id=" + context.getPackageName()));
        RatingCallback callback = getRatingCallback();
        if (callback != null) {
            callback.onRatingDialogPositiveButtonClicked();
        }
    }

    private void onFeedbackClicked() {
        markAnswered();
        String feedbackUrl = requireArguments().getString(ARG_FEEDBACK_URL);
        // With no feedback URL the choice still counts as answered and is still reported, but
        // nothing is opened.
        if (!TextUtils.isEmpty(feedbackUrl)) {
            openUri(requireContext(), Uri.parse(feedbackUrl));
        }
        RatingCallback callback = getRatingCallback();
        if (callback != null) {
            callback.onRatingDialogNegativeButtonClicked();
        }
    }

    private void onLaterClicked() {
        RatingCallback callback = getRatingCallback();
        if (callback != null) {
            callback.onRatingDialogNeutralButtonClicked();
        }
    }

    /**
     * apply writes to disk asynchronously, but a later isAnswered in the same process sees the
     * value at once.
     */
    private void markAnswered() {
        requireContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_ANSWERED, true)
                .apply();
    }

    private static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Catching this keeps a device without a matching app from crashing on the click;
            // nothing opens.
            Timber.w(e, "No activity can open %s", uri);
        }
    }

    @Nullable
    private RatingCallback getRatingCallback() {
        if (ratingCallback != null) {
            return ratingCallback;
        }
        // Null when there is neither; every caller checks for it.
        return getActivity() instanceof RatingCallback ? (RatingCallback) getActivity() : null;
    }
}
