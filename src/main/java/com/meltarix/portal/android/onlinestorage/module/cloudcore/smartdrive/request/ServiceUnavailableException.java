package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request;

/**
 * The cloud service answered that it is not available.
 */
public class ServiceUnavailableException extends Exception {

    public ServiceUnavailableException(String message) {
        super(message);
    }
}
