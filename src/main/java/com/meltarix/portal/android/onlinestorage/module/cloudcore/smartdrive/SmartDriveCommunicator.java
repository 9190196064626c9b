package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException;

/**
 * The account's session with the cloud service beyond files: the user data, kept from its last
 * download.
 */
public class SmartDriveCommunicator {

    private static final Aliases ALIASES = new Aliases("ROOT", "TRASH");

    private final RestFSClient restFSClient;
    private Userinfo lastUserInfo;

    public SmartDriveCommunicator(RestFSClient restFSClient) {
        this.restFSClient = restFSClient;
    }

    /**
     * The ids under which the service knows the root folder and the trash.
     */
    public static Aliases getAliases() {
        return ALIASES;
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
        } catch (SmartDriveException e) {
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
