package com.meltarix.portal.android.lib.moduleintegrator.host;

/**
 * What a module asks of the app that hosts it.
 */
public interface HostApi {

    /**
     * Whether the module runs inside the host app rather than as an app of its own.
     */
    boolean isAllInOne();
}
