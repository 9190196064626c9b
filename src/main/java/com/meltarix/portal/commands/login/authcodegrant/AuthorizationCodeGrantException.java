package com.meltarix.portal.commands.login.authcodegrant;

import com.meltarix.portal.android.lib.commands.CommandException;

/**
 * The redirect of the authorization code grant carries no usable code.
 */
public class AuthorizationCodeGrantException extends CommandException {

    public AuthorizationCodeGrantException(String message) {
        super(message);
    }
}
