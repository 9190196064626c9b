package com.meltarix.portal.injection.modules;

import android.app.Application;
import android.content.Context;

import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.NoCrashTracking;

import dagger.Module;
import dagger.Provides;

/**
 * The one outside input of the graph: the Application, also bound as the Context.
 */
@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    public Application provideApplication() {
        return application;
    }

    @Provides
    public Context provideContext() {
        return application;
    }

    /**
     * Crash tracking stays off until the remote configuration names a crash tracker.
     */
    @Provides
    public CrashManager provideCrashManager() {
        return new NoCrashTracking();
    }
}
