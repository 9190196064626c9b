package com.meltarix.portal.commands.login;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.commands.login.authcodegrant.AuthorizationCodeContainer;

/**
 * Creates a signed-in account, with the password or with the code of the authorization code grant.
 */
public interface AccountSetUpInterface {

    Account setUpAccount(String email, String password) throws AutomaticAccountSetupException;

    Account setUpAccount(String email, AuthorizationCodeContainer authorizationCodeContainer)
            throws AutomaticAccountSetupException;
}
