package com.meltarix.portal.injection.modules;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/**
 * The HTTP client that the app's server calls share.
 */
@Module
public class NetworkModule {

    @Provides
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }
}
