/*
 * Sets the account manager on an AccountStateAwareActivity by writing its package-visible field
 * directly.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;

public final class AccountStateAwareActivity_MembersInjector {

  private AccountStateAwareActivity_MembersInjector() {
  }

  public static void injectAccountManager(AccountStateAwareActivity instance,
      OnlineStorageAccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
