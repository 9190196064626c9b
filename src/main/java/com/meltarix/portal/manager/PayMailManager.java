package com.meltarix.portal.manager;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Knows whether the user has a paid mail account, injected into the activities. The statuses come
 * from the account's mobile context and are kept with the account.
 */
public class PayMailManager {

    /**
     * @param status 0 unknown, 1 show advertisement, 2 do not show advertisement
     */
    public void setAdvertisementStatus(int status, Account account) {
        account.setAdvertisementStatus(status);
        account.save(ComponentProvider.getApplicationComponent().getPreferences());
    }

    /**
     * @param status 1 pay mail, 2 no pay mail
     */
    public void setPayMailStatus(int status, Account account) {
        account.setPayMailStatus(status);
        account.save(ComponentProvider.getApplicationComponent().getPreferences());
    }

    /**
     * Whether one of the accounts is a paid mail account, as the server's user data says.
     */
    public boolean isPayMailCustomer() {
        for (Account account : ComponentProvider.getApplicationComponent().getPreferences().getAccounts()) {
            if (account.getPayMailStatus() == 1) {
                return true;
            }
        }
        return false;
    }
}
