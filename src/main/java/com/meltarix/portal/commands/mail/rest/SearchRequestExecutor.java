package com.meltarix.portal.commands.mail.rest;

/**
 * Runs mail searches on the mail REST server for the search screen and the virtual folder syncs.
 */
public class SearchRequestExecutor {

    public SearchRequestExecutor() {
    }
}
