package com.meltarix.portal.android.lib.moduleintegrator.module;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer toggle a module puts in the host's toolbar. Modules follow the drawer's movement
 * through {@link #onModuleDrawerSlide}, while the toggle's icon keeps animating.
 */
public class ModuleActionBarDrawerToggle extends ActionBarDrawerToggle {

    public ModuleActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                       @StringRes int openDrawerContentDescRes,
                                       @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        onModuleDrawerSlide(drawerView, slideOffset);
    }

    /**
     * Called on every movement of the drawer; an offset of 0 means closed, 1 fully open.
     */
    public void onModuleDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }
}
