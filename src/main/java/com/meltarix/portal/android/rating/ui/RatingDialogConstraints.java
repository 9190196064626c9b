package com.meltarix.portal.android.rating.ui;

/**
 * The host app's own conditions for showing the rating dialog, asked when the dialog is built.
 */
public interface RatingDialogConstraints {

    boolean dialogHostConstraintsSatisfied();
}
