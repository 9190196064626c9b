package com.meltarix.portal;

/**
 * Starts the feature modules that are built into the app; injected into MailApplication.
 */
public class GradleModuleInitializer {
}
