package com.meltarix.portal.ui.preferences;

import android.os.Bundle;

import com.meltarix.portal.ui.BaseActivity;

/**
 * The base of the settings screens: an action bar with the Up arrow (the manifest gives them the
 * settings theme).
 */
public abstract class BaseMaterialSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public abstract String getScreenName();
}
