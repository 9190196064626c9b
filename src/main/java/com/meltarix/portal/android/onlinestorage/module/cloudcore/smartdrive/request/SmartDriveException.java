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

    public ErrorType getType() {
        return type;
    }
}
