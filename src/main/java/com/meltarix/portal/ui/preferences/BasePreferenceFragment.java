/*
 * Takes over the library's request to show a preference's dialog: a TimePickerPreference gets the
 * app's time picker dialog, keyed by the preference's key, and every other preference keeps the
 * dialog PreferenceFragmentCompat shows.
 */
package com.meltarix.portal.ui.preferences;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.meltarix.portal.ui.preferences.dialog.TimePickerPreferenceMaterialDialogFragment;

/**
 * The base of the app's preference screens: a time preference opens the time picker dialog.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    private static final String DIALOG_TAG = "PreferenceDialog";

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof TimePickerPreference) {
            DialogFragment dialog = TimePickerPreferenceMaterialDialogFragment.newInstance(preference.getKey());
            // The dialog gets this fragment, which holds the preference, as its target, with
            // request code 0.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), DIALOG_TAG);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
