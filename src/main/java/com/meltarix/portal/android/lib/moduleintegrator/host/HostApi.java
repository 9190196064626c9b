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

    /**
     * A new intent that starts the host's launcher activity.
     */
    Intent getLauncherActivityIntent();
}
