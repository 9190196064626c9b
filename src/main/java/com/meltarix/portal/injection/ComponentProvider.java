package com.meltarix.portal.injection;

/**
 * Holds the one application component, set by MailApplication at start, for the classes that the
 * graph does not create itself.
 */
public final class ComponentProvider {

    private static ApplicationComponent applicationComponent;

    private ComponentProvider() {
    }

    public static ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static void setApplicationComponent(ApplicationComponent component) {
        applicationComponent = component;
    }
}
