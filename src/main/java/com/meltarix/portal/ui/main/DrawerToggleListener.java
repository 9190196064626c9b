package com.meltarix.portal.ui.main;

/**
 * A fragment shown beside the folder drawer that wants to know when the drawer moves.
 */
public interface DrawerToggleListener {

    void onDrawerClosed();

    /** Called again and again while the drawer is being pulled open. */
    void onDrawerOpening();
}
