package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils;

/**
 * The name rules of the service, those of Windows file names: none of \ / : * ? " < > | nor a
 * control character, not ending in a dot or space, at most 255 characters.
 */
public final class WinNameValidator {

    public static final int MAX_LENGTH = 255;
    private static final String INVALID = "\\/:*?\"<>|";

    public enum FileNameValidation {
        VALID, INVALID_CHARACTERS, TOO_LONG
    }

    private WinNameValidator() {
    }

    public static FileNameValidation getFileNameValidation(String name) {
        if (name.length() > MAX_LENGTH) {
            return FileNameValidation.TOO_LONG;
        }
        for (char c : name.toCharArray()) {
            if (c < ' ' || INVALID.indexOf(c) >= 0) {
                return FileNameValidation.INVALID_CHARACTERS;
            }
        }
        if (name.endsWith(".") || name.endsWith(" ")) {
            return FileNameValidation.INVALID_CHARACTERS;
        }
        return FileNameValidation.VALID;
    }
}
