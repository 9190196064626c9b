package com.meltarix.portal.ui.preferences;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The base of the app's preference screens.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
