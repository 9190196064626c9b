package com.meltarix.portal.commands.mail;

/**
 * Creates the mail commands that the syncs and the compose module run.
 */
public class CommandFactory {

    public CommandFactory() {
    }
}
