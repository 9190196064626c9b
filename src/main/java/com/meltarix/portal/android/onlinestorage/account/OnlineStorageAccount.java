/*
 * Bundles one cloud account's identity (id, names, brand) with its REST client and the helpers
 * built over it. The constructor builds the SmartDriveCommunicator from the given client and user
 * info store, then the UserAccountInfoManager from that communicator, so each getter returns the
 * same instance for the object's whole lifetime and all of them work through one client.
 */
package com.meltarix.portal.android.onlinestorage.account;

import android.content.SharedPreferences;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient;

/**
 * The cloud storage of one signed-in account, with the clients that reach it.
 */
public class OnlineStorageAccount {

    private final AccountId accountId;
    private final String fullName;
    private final String loginName;
    private final RestFSClient restFsClient;
    private final SmartDriveCommunicator smartDriveCommunicator;
    private final Integer brand;
    private final UserAccountInfoManager userAccountInfoManager;

    public OnlineStorageAccount(AccountId accountId, String fullName, String loginName, RestFSClient restFsClient,
                                SharedPreferences userInfoStore, Integer brand) {
        this.accountId = accountId;
        this.fullName = fullName;
        this.loginName = loginName;
        this.restFsClient = restFsClient;
        // The communicator gets the same client that getRestFsClient returns, plus the store where
        // the account's last user data is kept.
        this.smartDriveCommunicator = new SmartDriveCommunicator(restFsClient, userInfoStore);
        this.brand = brand;
        // Built over the communicator above, so user data it downloads goes through the same
        // client and store.
        this.userAccountInfoManager = new UserAccountInfoManager(smartDriveCommunicator);
    }

    public AccountId getAccountId() {
        return accountId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLoginName() {
        return loginName;
    }

    public RestFSClient getRestFsClient() {
        return restFsClient;
    }

    /**
     * The brand of the mail account, as BrandHelper numbers the brands.
     */
    public Integer getBrand() {
        return brand;
    }

    public SmartDriveCommunicator getSmartDriveCommunicator() {
        return smartDriveCommunicator;
    }

    public UserAccountInfoManager getUserAccountInfoManager() {
        return userAccountInfoManager;
    }
}
