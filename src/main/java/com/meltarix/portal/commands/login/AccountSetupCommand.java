package com.meltarix.portal.commands.login;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.login.legacy.setup.Provider;

import java.net.URI;

import de.web.mobile.android.mail.R;

/**
 * Sets up an account with its address and password at the provider of the server settings.
 */
public class AccountSetupCommand implements Command<Account> {

    private final String username;
    private final String password;

    public AccountSetupCommand(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Account doCommand() throws AutomaticAccountSetupException {
        return new RestAccountSetUpController(provider(null)).setUpAccount(username, password);
    }

    static Provider provider(String brand) {
        Context context = ComponentProvider.getApplicationComponent().getApplicationContext();
        return new Provider(brand, URI.create(context.getString(R.string.mobile_context_url)));
    }
}
