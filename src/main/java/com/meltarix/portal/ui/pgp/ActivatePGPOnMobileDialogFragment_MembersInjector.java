/*
 * Fills the context and tracker fields of an ActivatePGPOnMobileDialogFragment from two providers.
 * injectMembers takes a fresh value from each provider at the moment of injection, first the
 * context, then the tracker, and writes each through a static setter. Those setters can also be
 * called alone with a value in hand. The fragment's fields must be reachable from this package,
 * since they are assigned directly.
 */
package com.meltarix.portal.ui.pgp;

import android.content.Context;

import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivatePGPOnMobileDialogFragment_MembersInjector
        implements MembersInjector<ActivatePGPOnMobileDialogFragment> {
    private final Provider<Context> contextProvider;
    private final Provider<Tracker> trackerHelperProvider;

    public ActivatePGPOnMobileDialogFragment_MembersInjector(Provider<Context> contextProvider,
                                                             Provider<Tracker> trackerHelperProvider) {
        this.contextProvider = contextProvider;
        this.trackerHelperProvider = trackerHelperProvider;
    }

    public static MembersInjector<ActivatePGPOnMobileDialogFragment> create(Provider<Context> contextProvider,
                                                                            Provider<Tracker> trackerHelperProvider) {
        return new ActivatePGPOnMobileDialogFragment_MembersInjector(contextProvider, trackerHelperProvider);
    }

    @Override
    public void injectMembers(ActivatePGPOnMobileDialogFragment instance) {
        // get is called at each injection, so each instance gets whatever its provider yields at
        // that moment.
        injectContext(instance, contextProvider.get());
        injectTrackerHelper(instance, trackerHelperProvider.get());
    }

    public static void injectContext(ActivatePGPOnMobileDialogFragment instance, Context context) {
        instance.context = context;
    }

    public static void injectTrackerHelper(ActivatePGPOnMobileDialogFragment instance, Tracker trackerHelper) {
        instance.trackerHelper = trackerHelper;
    }
}
