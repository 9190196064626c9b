package com.meltarix.portal.android.onlinestorage.account;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo;

/**
 * The account's identity at the cloud service, from its user data.
 */
public class UserAccountInfoManager {

    private final SmartDriveCommunicator smartDriveCommunicator;

    public UserAccountInfoManager(SmartDriveCommunicator smartDriveCommunicator) {
        this.smartDriveCommunicator = smartDriveCommunicator;
    }

    /**
     * The id the cloud service knows the account by; the user data is downloaded when none is held.
     */
    public String getOsServiceId() {
        Userinfo userinfo = smartDriveCommunicator.getLastUserInfo();
        if (userinfo == null) {
            userinfo = smartDriveCommunicator.downloadUserInfosAndSystemFolders();
        }
        return userinfo == null || userinfo.getAccount() == null ? null : userinfo.getAccount().getOsServiceId();
    }
}
