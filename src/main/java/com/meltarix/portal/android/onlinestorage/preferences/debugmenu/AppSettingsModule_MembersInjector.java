/*
 * Injects the three dependency fields of AppSettingsModule, holding one Provider per field.
 * injectMembers takes a value from each provider and writes it straight into the instance's
 * package-private fields. The static create method builds an injector from the three providers.
 * The static inject methods set one field from a value supplied directly, with no provider
 * involved.
 */
package com.meltarix.portal.android.onlinestorage.preferences.debugmenu;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.developer.DeveloperActions;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppSettingsModule_MembersInjector implements MembersInjector<AppSettingsModule> {
    private final Provider<Context> contextProvider;

    private final Provider<DeveloperActions> developerActionsProvider;

    private final Provider<DeveloperPreferences> developerPreferencesProvider;

    public AppSettingsModule_MembersInjector(Provider<Context> contextProvider,
            Provider<DeveloperActions> developerActionsProvider,
            Provider<DeveloperPreferences> developerPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.developerActionsProvider = developerActionsProvider;
        this.developerPreferencesProvider = developerPreferencesProvider;
    }

    @Override
    public void injectMembers(AppSettingsModule instance) {
        // get() is called on each provider every time injectMembers runs. Whether repeated calls
        // return the same object depends on how each provider is scoped. The fields are set in
        // this order: context, developerActions, developerPreferences.
        instance.context = contextProvider.get();
        instance.developerActions = developerActionsProvider.get();
        instance.developerPreferences = developerPreferencesProvider.get();
    }

    public static MembersInjector<AppSettingsModule> create(Provider<Context> contextProvider,
            Provider<DeveloperActions> developerActionsProvider,
            Provider<DeveloperPreferences> developerPreferencesProvider) {
        return new AppSettingsModule_MembersInjector(contextProvider, developerActionsProvider,
                developerPreferencesProvider);
    }

    /**
     * These static setters assign a single field from a value the caller already holds, with no
     * Provider involved.
     */
    public static void injectContext(AppSettingsModule instance, Context context) {
        instance.context = context;
    }

    public static void injectDeveloperActions(AppSettingsModule instance,
            DeveloperActions developerActions) {
        instance.developerActions = developerActions;
    }

    public static void injectDeveloperPreferences(AppSettingsModule instance,
            DeveloperPreferences developerPreferences) {
        instance.developerPreferences = developerPreferences;
    }
}
