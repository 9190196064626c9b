package com.meltarix.portal.android.onlinestorage.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;

import javax.inject.Inject;

/**
 * A cloud screen that works on the selected cloud account.
 */
public abstract class AccountStateAwareActivity extends AppCompatActivity {

    @Inject
    OnlineStorageAccountManager accountManager;
}
