/*
 * Limits typed or pasted text to WinNameValidator.MAX_LENGTH characters by passing every edit to
 * the platform's length filter.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a name field to the length a name may have.
 */
public class DirectoryEditTextFilter implements InputFilter {

    private final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(WinNameValidator.MAX_LENGTH);

    public DirectoryEditTextFilter(Activity activity) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With 250 characters present and none selected, a paste of 10 keeps only its first 5.
        return lengthFilter.filter(source, start, end, dest, dstart, dend);
    }
}
