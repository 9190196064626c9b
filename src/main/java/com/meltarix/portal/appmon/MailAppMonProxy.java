package com.meltarix.portal.appmon;

import androidx.annotation.NonNull;

import com.meltarix.portal.android.lib.appmon.events.SingleDurationEvent;

import timber.log.Timber;

/**
 * The mail app's access to app monitoring (performance and health events). Stand-in: there is no
 * monitoring service here, so the events go to the log.
 */
public class MailAppMonProxy {

    public void sendEvent(@NonNull SingleDurationEvent event) {
        Timber.tag("AppMon").i("duration event %s: %d ms", event.getName(), event.getDurationMs());
    }

    public void sendEvent(@NonNull String event) {
        Timber.tag("AppMon").i("event %s", event);
    }

    public void sendEvent(@NonNull String event, String message) {
        Timber.tag("AppMon").i("event %s: %s", event, message);
    }
}
