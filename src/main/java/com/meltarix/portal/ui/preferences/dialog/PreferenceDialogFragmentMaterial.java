package com.meltarix.portal.ui.preferences.dialog;

import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * The base of the app's preference dialogs.
 */
public abstract class PreferenceDialogFragmentMaterial extends PreferenceDialogFragmentCompat {
}
