package com.meltarix.portal.android.lib.commands;

/**
 * A command could not do its work.
 */
public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
