package com.meltarix.portal.android.lib.moduleintegrator.host;

import android.content.Intent;

/**
 * What a module asks of the app that hosts it.
 */
public interface HostApi {

    /**
     * Whether the module runs inside the host app rather than as an app of its own.
     */
    boolean isAllInOne();

    LockScreen getLockScreen();

    /**
     * The app's PIN lock.
     */
    interface LockScreen {
        /**
         * Whether the module's settings may set the PIN, or the host's own settings do.
         */
        boolean isModuleAllowedToConfigureLockScreen();
    }

    /**
     * A new intent that starts the host's launcher activity.
     */
    Intent getLauncherActivityIntent();
}
