package com.meltarix.portal.android.lib.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * The queue of tracking pixels and the worker that requests them. A pixel is a URL that is fetched
 * once with GET; the answer is read and dropped. Pixels wait in the queue while the device is
 * offline, and the oldest are dropped once more than {@link #MAX_QUEUED_PIXELS} wait.
 */
public final class TrackerCommon {

    static final int MAX_QUEUED_PIXELS = 200;
    private static final int TIMEOUT_MILLIS = 15_000;

    private static final Deque<URI> WORK_QUEUE = new LinkedBlockingDeque<>();
    private static final AtomicBoolean WORKER_RUNNING = new AtomicBoolean(false);

    private TrackerCommon() {
    }

    /**
     * Queues a pixel. Only http and https URLs are accepted; anything else is dropped.
     */
    public static void addToWorkQueue(@NonNull URI uri) {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Timber.w("Dropping tracking pixel without http(s) scheme: %s", uri);
            return;
        }
        synchronized (WORK_QUEUE) {
            while (WORK_QUEUE.size() >= MAX_QUEUED_PIXELS) {
                WORK_QUEUE.pollFirst();
            }
            WORK_QUEUE.addLast(uri);
        }
    }

    /**
     * Starts a worker thread that sends every queued pixel, unless one is running already or the
     * device is offline (then the pixels wait for the next call).
     */
    public static void spawnWorkerThead(@NonNull Context context) {
        if (!isOnline(context)) {
            Timber.d("Offline, %d tracking pixels wait", queuedPixelCount());
            return;
        }
        if (WORKER_RUNNING.compareAndSet(false, true)) {
            Thread worker = new Thread(TrackerCommon::drainQueue, "TrackerWorker");
            worker.setDaemon(true);
            worker.start();
        }
    }

    static int queuedPixelCount() {
        synchronized (WORK_QUEUE) {
            return WORK_QUEUE.size();
        }
    }

    private static void drainQueue() {
        do {
            try {
                URI uri;
                while ((uri = pollNext()) != null) {
                    send(uri);
                }
            } finally {
                WORKER_RUNNING.set(false);
            }
            // A pixel queued between the last poll and the reset above is picked up here.
        } while (queuedPixelCount() > 0 && WORKER_RUNNING.compareAndSet(false, true));
    }

    private static URI pollNext() {
        synchronized (WORK_QUEUE) {
            return WORK_QUEUE.pollFirst();
        }
    }

    private static void send(URI uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body != null) {
                byte[] buffer = new byte[1024];
                while (body.read(buffer) != -1) {
                    // the answer of a pixel carries nothing the app needs
                }
                body.close();
            }
            Timber.v("Tracking pixel %s answered %d", uri, status);
        } catch (IOException | IllegalArgumentException e) {
            Timber.w(e, "Tracking pixel %s failed", uri);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (SecurityException e) {
            // Without the network state permission the request itself tells.
            return true;
        }
    }
}
