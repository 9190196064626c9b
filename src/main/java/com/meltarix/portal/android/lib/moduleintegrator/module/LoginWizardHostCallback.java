package com.meltarix.portal.android.lib.moduleintegrator.module;

/**
 * The login wizard that hosts the steps the modules add after a sign-in.
 */
public interface LoginWizardHostCallback {

    /**
     * The step shown is done: the wizard goes on to the next one.
     */
    void onStepDone();
}
