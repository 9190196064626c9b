/*
 * Keeps one OnlineStorageComponent and rebuilds it when the host's application context is no
 * longer the one it was built with.
 */
package com.meltarix.portal.android.onlinestorage.injection;

/**
 * Holds the cloud storage's component, built on first use from the application component.
 */
public final class ComponentProvider {

    private static OnlineStorageComponent applicationComponent;

    private ComponentProvider() {
    }

    /**
     * Holds the class lock, so concurrent first calls build only one component.
     */
    public static synchronized OnlineStorageComponent getApplicationComponent() {
        com.meltarix.portal.injection.ApplicationComponent app =
                com.meltarix.portal.injection.ComponentProvider.getApplicationComponent();
        // Compared by reference; a rebuild replaces every shared object of the old component.
        if (applicationComponent == null || applicationComponent.getApplicationContext() != app.getApplicationContext()) {
            applicationComponent = new OnlineStorageComponent(app.getApplicationContext(), app.getPreferences(),
                    app.getTracker());
        }
        return applicationComponent;
    }
}
