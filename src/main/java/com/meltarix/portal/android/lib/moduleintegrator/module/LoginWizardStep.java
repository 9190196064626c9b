package com.meltarix.portal.android.lib.moduleintegrator.module;

import androidx.fragment.app.Fragment;

/**
 * One step that a module adds to the login wizard after a sign-in.
 */
public interface LoginWizardStep {

    /**
     * The screen of the step, shown by the wizard until the step tells it that it is done.
     */
    Fragment getFragment();
}
