package com.meltarix.portal.commands;

import com.meltarix.portal.android.lib.commands.CommandException;

/**
 * A command that could not reach the server because the device has no network.
 */
public class NoNetworkCommandException extends CommandException {

    public NoNetworkCommandException(String message) {
        super(message);
    }
}
