/*
 * Builds Material Snackbars whose message may wrap to a bounded number of lines. Each make
 * overload creates the Snackbar from a string resource or plain text, then passes it to
 * initSnackBar to cap the message view. The overloads without a maxLines argument use
 * DEFAULT_MAX_LINES_VALUE.
 */
package com.meltarix.portal.android.onlinestorage.looksmigration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.meltarix.portal.android.onlinestorage.module.R;

/**
 * Utility class for creating Snackbars that account for different maximal amount of lines.
 */

public class ColoredSnackbar {

    /**
     * Line cap used by the overloads that take no maxLines argument.
     */
    private static final int DEFAULT_MAX_LINES_VALUE = 4;

    public static Snackbar make(@NonNull View view, @StringRes int resId, @Snackbar.Duration int duration) {
        final Snackbar snackbar = Snackbar.make(view, resId, duration);
        initSnackBar(view, snackbar, DEFAULT_MAX_LINES_VALUE);
        return snackbar;
    }

    public static Snackbar make(@NonNull View view, @NonNull String text, @Snackbar.Duration int duration) {
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        initSnackBar(view, snackbar, DEFAULT_MAX_LINES_VALUE);
        return snackbar;
    }

    public static Snackbar make(@NonNull View view, @NonNull String text, @Snackbar.Duration int duration,
                                int maxLines) {
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        initSnackBar(view, snackbar, maxLines);
        return snackbar;
    }

    public static Snackbar make(@NonNull View view, @StringRes int resId, @Snackbar.Duration int duration,
                                int maxLines) {
        final Snackbar snackbar = Snackbar.make(view, resId, duration);
        initSnackBar(view, snackbar, maxLines);
        return snackbar;
    }


    /**
     * Looks up the message TextView inside the Snackbar's own view by the snackbar_text id and
     * caps its lines. A maxLines of 0 or below is skipped, so the view keeps the limit it already
     * had; for example, make(view, text, duration, 0) leaves the Material default in place.
     */
    private static void initSnackBar(View snackBarLayout, Snackbar snackbar, int maxLines) {
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }
    }
}
