package com.meltarix.portal.android.mail.tracking.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The account a pixel is sent for, with its tracking profile.
 */
public class TrackingAccountInfo {

    private final long accountId;
    private final String accountUuid;
    @Nullable
    private final MobsiProfile mobsiProfile;

    public TrackingAccountInfo(long accountId, @NonNull String accountUuid, @Nullable MobsiProfile mobsiProfile) {
        this.accountId = accountId;
        this.accountUuid = accountUuid;
        this.mobsiProfile = mobsiProfile;
    }

    public long getAccountId() {
        return accountId;
    }

    @NonNull
    public String getAccountUuid() {
        return accountUuid;
    }

    /**
     * Null while the profile is unknown; callers treat that as opted out.
     */
    @Nullable
    public MobsiProfile getMobsiProfile() {
        return mobsiProfile;
    }
}
