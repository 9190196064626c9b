/*
 * Static helpers that ask the input method service to hide the keyboard from an activity's focused
 * view, or to focus a given view and show the keyboard for it.
 */
package com.meltarix.portal.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the on-screen keyboard.
 */
public final class SoftwareKeyboardManager {

    private SoftwareKeyboardManager() {
    }

    public static void hideSoftwareKeyboard(Activity activity) {
        // A null activity, or one with no focused view, has no window token to hide from, so the
        // call is skipped.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftwareKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
