package com.meltarix.portal.android.lib.moduleintegrator.module;

/**
 * One step that a module adds to the login wizard after a sign-in.
 */
public interface LoginWizardStep {
}
