package com.meltarix.portal.android.lib.moduleintegrator.host;

/**
 * What a module's screen may ask of the host activity it is shown in.
 */
public interface HostActivityApi {

    void updateToolbarTitle(String title);

    void setToolbarElevation(float elevation);

    void enableDrawer(boolean enabled);

    void hideBottomNavigation();

    void showBottomNavigation();
}
