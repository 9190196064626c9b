package com.meltarix.portal.commands.login;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.brand.BrandHelper;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.setup.MxLookupExecutor;
import com.meltarix.portal.ui.login.legacy.setup.Provider;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

    /**
     * Only an address whose domain's mail goes to the service's mail servers (an MX lookup) is set
     * up; a failed lookup is a network error.
     */
    @Override
    public Account doCommand() throws AutomaticAccountSetupException {
        Context context = ComponentProvider.getApplicationComponent().getApplicationContext();
        String domain = username.substring(username.lastIndexOf('@') + 1);
        List<String> mxHosts;
        try {
            mxHosts = new MxLookupExecutor(context.getSystemService(ConnectivityManager.class),
                    context.getResources().getStringArray(R.array.dns_fallback_resolvers))
                    .getListOfMxLookupDomains(domain);
        } catch (IOException e) {
            throw new AutomaticAccountSetupException(1);
        }
        List<String> serviceHosts = Arrays.asList(context.getResources().getStringArray(R.array.mail_provider_mx_hosts));
        if (Collections.disjoint(mxHosts, serviceHosts)) {
            throw new AutomaticAccountSetupException(2);
        }
        // The MX check matched the app's own provider, so the account is of the app's brand.
        String brand = Account.getBrandKey(BrandHelper.detectBrand(context.getPackageName()));
        return new RestAccountSetUpController(provider(brand)).setUpAccount(username, password);
    }

    static Provider provider(String brand) {
        Context context = ComponentProvider.getApplicationComponent().getApplicationContext();
        return new Provider(brand, URI.create(context.getString(R.string.mobile_context_url)));
    }
}
