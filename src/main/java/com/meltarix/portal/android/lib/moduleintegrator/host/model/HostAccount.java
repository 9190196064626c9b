package com.meltarix.portal.android.lib.moduleintegrator.host.model;

import androidx.annotation.Nullable;

/**
 * An account as the host hands it to its modules: known to them by its uuid.
 */
public class HostAccount {

    @Nullable
    private final String uuid;

    public HostAccount(@Nullable String uuid) {
        this.uuid = uuid;
    }

    @Nullable
    public String getUuid() {
        return uuid;
    }
}
