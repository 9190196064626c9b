/*
 * Writes the LoginHelper into a BaseFileListActivity's package-visible field.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import com.meltarix.portal.android.onlinestorage.utils.LoginHelper;

public final class BaseFileListActivity_MembersInjector {

  private BaseFileListActivity_MembersInjector() {
  }

  public static void injectLoginHelper(BaseFileListActivity instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }
}
