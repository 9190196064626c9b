package com.meltarix.portal;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The app as the tests start it (robolectric.properties): its own content providers are set up anew
 * first. Robolectric makes a provider when it is first asked for, so a query that the test before
 * still ran after its end could otherwise leave that test's provider, and its store, to this one.
 */
public class TestMailApplication extends MailApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                if (provider.name.startsWith("com.meltarix.")) {
                    Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
