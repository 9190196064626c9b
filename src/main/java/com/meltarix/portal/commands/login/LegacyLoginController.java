package com.meltarix.portal.commands.login;

import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.ui.login.legacy.setup.Provider;

/**
 * The login of accounts that sign in with a legacy token. No legacy token service is reachable
 * from this app, so such an account cannot be set up automatically.
 */
public class LegacyLoginController implements RestLoginController {

    private final Context context;
    private Provider provider;

    public LegacyLoginController(Context context) {
        this.context = context;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void login(Account account, String email, String password) throws AutomaticAccountSetupException {
        throw new AutomaticAccountSetupException(2);
    }
}
