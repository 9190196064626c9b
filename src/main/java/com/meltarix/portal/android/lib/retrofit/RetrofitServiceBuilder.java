package com.meltarix.portal.android.lib.retrofit;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds a Retrofit service on a base URI, with JSON read and written by Jackson (fields the app
 * does not know are skipped) and the app's package as User-Agent.
 */
public class RetrofitServiceBuilder {

    private final Context context;
    private final String baseUri;
    private OkHttpClient okHttpClient;

    public RetrofitServiceBuilder(Context context, String baseUri) {
        this.context = context;
        this.baseUri = baseUri;
    }

    /**
     * The client to send with; without one a client of its own is made.
     */
    public RetrofitServiceBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public <T> T build(Class<T> service) {
        String userAgent = context.getPackageName();
        OkHttpClient client = (okHttpClient != null ? okHttpClient.newBuilder() : new OkHttpClient.Builder())
                .addInterceptor(chain -> chain.proceed(
                        chain.request().newBuilder().header("User-Agent", userAgent).build()))
                .build();
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .registerModule(new KotlinModule());
        return new Retrofit.Builder()
                .baseUrl(baseUri)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build()
                .create(service);
    }
}
