package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request;

/**
 * A cloud storage call that failed, with the reason.
 */
public class SmartDriveException extends Exception {

    private final ErrorType type;

    public SmartDriveException(ErrorType type) {
        super(type.name());
        this.type = type;
    }

    public SmartDriveException(ErrorType type, Throwable cause) {
        super(type.name(), cause);
        this.type = type;
    }

    public SmartDriveException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    /**
     * A failure of one part of a request, from its status code and the message the service gave.
     */
    public static SmartDriveException createFromMultiPartResponseWhenHeadersUnknown(int statusCode, String message,
                                                                                   String serviceMessage) {
        ErrorType type = statusCode == 404 ? ErrorType.NETWORK_RESPONSE_NOT_FOUND
                : statusCode == 409 ? ErrorType.NETWORK_RESPONSE_CONFLICT : ErrorType.GENERAL_MULTIPART_PARTIAL_ERROR;
        return new SmartDriveException(type, serviceMessage == null ? message : message + ": " + serviceMessage);
    }

    public ErrorType getType() {
        return type;
    }
}
