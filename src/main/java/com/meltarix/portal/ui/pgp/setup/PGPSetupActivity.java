/*
 * Shows one sentence about the PGP set-up of the account whose id arrives in the intent.
 */
package com.meltarix.portal.ui.pgp.setup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;

import de.web.mobile.android.mail.R;

/**
 * The PGP set-up of an account (extra "accountIDKey"): tells how PGP is set up for it.
 */
public class PGPSetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgp_setup);
        // A missing extra looks up id -1. When no account is found, an empty string fills the
        // text's placeholder.
        Account account = ComponentProvider.getApplicationComponent().getPreferences()
                .getAccount(getIntent().getLongExtra("accountIDKey", -1));
        ((TextView) findViewById(R.id.pgp_setup_text)).setText(
                getString(R.string.pgp_setup_text, account == null ? "" : account.getEmail()));
    }
}
