package com.meltarix.portal.android.onlinestorage.activity;

import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.TargetResourceListFragment;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.RestFSClient;
import com.meltarix.portal.android.onlinestorage.utils.LoginHelper;

import javax.inject.Inject;

/**
 * A screen with a list of the selected account's files, held by its "list" fragment.
 */
public abstract class BaseFileListActivity extends AccountStateAwareActivity {

    @Inject
    LoginHelper loginHelper;

    public abstract void setDrawerIndicatorEnabled(boolean enabled);

    /**
     * Whether the screen may send the user to the login when there is no account.
     */
    public Boolean canRedirectToLogin() {
        return true;
    }

    /**
     * The selected account's client, or null when there is no account.
     */
    public RestFSClient getClient() {
        OnlineStorageAccount account = accountManager.getSelectedAccount();
        return account == null ? null : account.getRestFsClient();
    }

    /**
     * Whether another app asked for a file to be picked.
     */
    public boolean isGetContentMode() {
        return Intent.ACTION_GET_CONTENT.equals(getIntent().getAction());
    }

    public TargetResourceListFragment getContainerFragment() {
        return (TargetResourceListFragment) getSupportFragmentManager().findFragmentByTag("list");
    }
}
