package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.RestFSOperation;

/**
 * The account's session with the cloud service beyond files: the user data, kept from its last
 * download.
 */
public class SmartDriveCommunicator {

    private static final Aliases ALIASES = new Aliases("ROOT", "TRASH");

    private final RestFSClient restFSClient;
    private final SharedPreferences store;
    private Userinfo lastUserInfo;

    /**
     * store keeps the last user data downloaded, as JSON under "userinfo".
     */
    public SmartDriveCommunicator(RestFSClient restFSClient, SharedPreferences store) {
        this.restFSClient = restFSClient;
        this.store = store;
    }

    /**
     * The ids under which the service knows the root folder and the trash.
     */
    public static Aliases getAliases() {
        return ALIASES;
    }

    /**
     * Runs the operation against the service; it keeps its outcome.
     */
    public void performOperation(RestFSOperation operation) {
        operation.execute(restFSClient);
    }

    /**
     * The session the account's calls are made in: its access token.
     */
    public String getLoginSession() {
        return restFSClient.getAccessToken();
    }

    public Userinfo getLastUserInfo() {
        return lastUserInfo;
    }

    /**
     * Downloads the user data and keeps it; null when the service cannot be reached.
     */
    public Userinfo downloadUserInfosAndSystemFolders() {
        try {
            lastUserInfo = restFSClient.performGetUserInfo();
            store.edit().putString("userinfo", new ObjectMapper().writeValueAsString(lastUserInfo)).apply();
        } catch (SmartDriveException | JsonProcessingException e) {
            return null;
        }
        return lastUserInfo;
    }

    public static final class Aliases {
        private final String root;
        private final String trash;

        Aliases(String root, String trash) {
            this.root = root;
            this.trash = trash;
        }

        public String getRoot() {
            return root;
        }

        public String getTrash() {
            return trash;
        }
    }
}
