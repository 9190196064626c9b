package com.meltarix.portal;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.meltarix.portal.service.QueuedOperations;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import standin.StandInServer;

/**
 * The app as the tests start it (robolectric.properties): its own content providers are set up anew
 * first. Robolectric makes a provider when it is first asked for, so a query that the test before
 * still ran after its end could otherwise leave that test's provider, and its store, to this one.
 * After each test, and its own @After methods, the mail operations it queued end and the stand-ins
 * stop, before the next test's app starts.
 */
public class TestMailApplication extends MailApplication implements TestLifecycleApplication {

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

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            QueuedOperations.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        StandInServer.stop();
    }
}
