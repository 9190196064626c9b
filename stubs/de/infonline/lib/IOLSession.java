// Stand-in for the reach measurement SDK (package de.infonline.lib), which is not available here:
// only what the app's code uses. It sends nothing; a logged event is written to the log.
package de.infonline.lib;

import timber.log.Timber;

/**
 * The session of the reach measurement, which the library's events are logged to.
 */
public final class IOLSession {

    private IOLSession() {
    }

    public static void logEvent(IOLViewEvent event) {
        Timber.d("Reach measurement event %s", event);
    }
}
