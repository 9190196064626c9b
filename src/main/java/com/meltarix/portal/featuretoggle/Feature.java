package com.meltarix.portal.featuretoggle;

import com.meltarix.portal.account.Account;

/**
 * One switchable feature: whether the remote configuration turns it on, whether a local override
 * forces it on, and whether a given account may use it.
 */
public interface Feature {

    boolean isEnabledByConfig();

    boolean isEnabledByOverride();

    boolean isAvailableForAccount(Account account);
}
