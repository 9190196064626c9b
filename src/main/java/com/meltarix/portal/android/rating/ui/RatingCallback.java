package com.meltarix.portal.android.rating.ui;

/**
 * Told by the rating dialog what the user did with it, e.g. to track the outcome.
 */
public interface RatingCallback {

    void onRatingDialogDisplayed();

    /** The user chose to rate the app now. */
    void onRatingDialogPositiveButtonClicked();

    /** The user chose to send feedback instead. */
    void onRatingDialogNegativeButtonClicked();

    /** The user chose to be asked later. */
    void onRatingDialogNeutralButtonClicked();

    /** The dialog was cancelled without a choice (back key or a touch outside). */
    void onRatingDialogDismissed();
}
