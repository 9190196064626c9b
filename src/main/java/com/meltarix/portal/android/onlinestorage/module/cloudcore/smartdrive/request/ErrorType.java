package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request;

/**
 * Why a cloud storage call failed.
 */
public enum ErrorType {
    UNKNOWN, NETWORK, UNAUTHORIZED, NOT_FOUND, GENERAL_FILE_NAME_CONFLICT, GENERAL_DUPLICATE_FOLDER,
    GENERAL_NAME_NOT_VALID, GENERAL_MULTIPART_PARTIAL_ERROR,
    NETWORK_RESPONSE_CONFLICT, NETWORK_RESPONSE_NOT_FOUND, GENERAL_FILENAME_TOO_LONG, GENERAL_DATA_INCONSISTENT;

    public boolean isNetworkException() {
        return this == NETWORK;
    }

    /**
     * The type the server named, UNKNOWN for another name.
     */
    public static ErrorType fromName(String name) {
        for (ErrorType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
