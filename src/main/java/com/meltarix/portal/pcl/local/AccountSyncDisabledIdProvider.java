package com.meltarix.portal.pcl.local;

import com.meltarix.android.pcl.local.LocalPCLIdProvider;

/**
 * Names the notice that an account's mail is not pushed but fetched on a timer.
 */
public class AccountSyncDisabledIdProvider implements LocalPCLIdProvider {

    private final String accountUuid;

    public AccountSyncDisabledIdProvider(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    @Override
    public String getId() {
        return "local_sync_disabled_" + accountUuid;
    }
}
