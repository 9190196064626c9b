package com.meltarix.portal.pcl.local;

import com.meltarix.android.pcl.local.LocalPCLIdProvider;

/**
 * Names the notice that notifications are off: for one account, or app-wide without one.
 */
public class NotificationsDisabledIdProvider implements LocalPCLIdProvider {

    private final String accountUuid;

    public NotificationsDisabledIdProvider() {
        this(null);
    }

    public NotificationsDisabledIdProvider(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    @Override
    public String getId() {
        return accountUuid == null ? "local_notifications_disabled" : "local_notifications_disabled_" + accountUuid;
    }
}
