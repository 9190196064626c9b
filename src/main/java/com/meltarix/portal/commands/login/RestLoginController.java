package com.meltarix.portal.commands.login;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.LoginException;

import java.io.IOException;

/**
 * Signs an account in with its address and password and gives it its access token.
 */
public interface RestLoginController {

    void login(Account account, String email, String password)
            throws IOException, LoginException, AutomaticAccountSetupException;
}
