/*
 * Sets up the account from the grant's code container. The brand in the container picks the
 * provider through AccountSetupCommand.provider, and RestAccountSetUpController gets the
 * container's address and code. Its AutomaticAccountSetupException passes straight to the caller.
 */
package com.meltarix.portal.commands.login;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeContainer;

/**
 * Sets up the account that the authorization code grant's redirect brought the code for.
 */
public class AccountSetupWithAuthCodeCommand implements Command<Account> {

    private final AuthorizationCodeContainer authorizationCodeContainer;

    public AccountSetupWithAuthCodeCommand(AuthorizationCodeContainer authorizationCodeContainer) {
        this.authorizationCodeContainer = authorizationCodeContainer;
    }

    @Override
    public Account doCommand() throws AutomaticAccountSetupException {
        // No MX lookup here, unlike the password path; the brand comes from the container instead
        // of from the app's package.
        return new RestAccountSetUpController(AccountSetupCommand.provider(authorizationCodeContainer.getEueBrand()))
                .setUpAccount(authorizationCodeContainer.getEmail(), authorizationCodeContainer);
    }
}
