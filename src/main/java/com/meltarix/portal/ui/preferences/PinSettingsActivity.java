/*
 * Activity that hosts PinPreferenceFragment in a fragment container, sets the action bar title and
 * closes on the up button.
 */
package com.meltarix.portal.ui.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import de.web.mobile.android.mail.R;

public class PinSettingsActivity extends BaseMaterialSettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withfragmentcontainer);

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, new PinPreferenceFragment());
            ft.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.txtPinSettingsScreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as handled; only the home item finishes the activity.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public String getScreenName() {
        return "pin_settings";
    }
}
