package com.meltarix.portal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.impl.constraints.trackers.Trackers;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.meltarix.portal.service.QueuedOperations;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

import standin.StandInServer;

/**
 * The app as the tests start it (robolectric.properties): the manifest's content providers are
 * created first, as Android does at the process start. Robolectric makes a provider only when its
 * authority is first asked for, so a library's provider would never start, and a query that the test
 * before still ran after its end could leave that test's provider, and its store, to this one.
 * After each test, and its own @After methods, the mail operations it queued end and the stand-ins
 * stop, before the next test's app starts.
 */
public class TestMailApplication extends MailApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        startProcess(this);
        super.onCreate();
    }

    /**
     * Android's part at the start of the app's process, before the application's onCreate: the
     * libraries hold nothing of a process before, and every content provider that the manifest
     * declares is created.
     */
    @SuppressWarnings("unchecked")
    public static void startProcess(Application application) {
        // Robolectric keeps the libraries' classes from test to test: the job manager and its job
        // APIs would keep the first test's application, and the process lifecycle would count the
        // activities that the tests before left started; FileProvider would keep the roots of the
        // first test's files directory, and WorkManager's constraint trackers its connectivity.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        Trackers.setInstance(null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        try {
            ProviderInfo[] providers = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
