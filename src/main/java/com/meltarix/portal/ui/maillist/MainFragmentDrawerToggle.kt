/*
 * Extends the module drawer toggle to report drawer events. Opening the drawer sends tracking
 * calls, and each slide informs the active fragment and the navigation drawer fragment. A slide
 * offset of exactly 0 counts as closed. Closing also resets the premium link tracking state, so
 * the next time the drawer opens the link can be tracked again.
 */
package com.meltarix.portal.ui.maillist

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.meltarix.portal.android.lib.moduleintegrator.module.ModuleActionBarDrawerToggle
import com.meltarix.portal.android.mail.tracking.MailModuleTracker
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment
import com.meltarix.portal.tracking.MailTrackerSections
import com.meltarix.portal.ui.main.DrawerToggleListener
import de.web.mobile.android.mail.R

class MainFragmentDrawerToggle(
        activity: Activity?,
        drawerLayout: DrawerLayout?,
        toolbar: Toolbar?,
        openDrawerContentDescRes: Int,
        closeDrawerContentDescRes: Int,
        val tracker: MailModuleTracker,
        private val navigationDrawerFragment: NavigationDrawerFragment?,
        private val activeFragment: Fragment?) : ModuleActionBarDrawerToggle(
        activity,
        drawerLayout,
        toolbar,
        openDrawerContentDescRes,
        closeDrawerContentDescRes
) {

    /**
     * The premium link is tracked only when the navigation drawer fragment reports it fully
     * visible. The comparison with true skips the call when the fragment is null.
     */
    override fun onDrawerOpened(drawerView: View) {
        tracker.callTracker(MailTrackerSections.FOLDER_LIST_DRAWER)
        trackSmartInboxTeaserShown(drawerView)
        if (navigationDrawerFragment?.isPremiumLinkFullyVisible() == true) {
            navigationDrawerFragment.trackPremiumLinkIfNotTracked()
        }
    }

    override fun onModuleDrawerSlide(drawerView: View, slideOffset: Float) {
        // Any nonzero offset counts as opening, including movement while the drawer is closing, so
        // onDrawerOpening can fire many times during a single gesture.
        if (slideOffset == 0f) {
            if (activeFragment is DrawerToggleListener) {
                activeFragment.onDrawerClosed()
            }
            navigationDrawerFragment?.resetPremiumLinkTrackingState()
        } else {
            if (activeFragment is DrawerToggleListener) {
                activeFragment.onDrawerOpening()
            }
        }
    }

    private fun trackSmartInboxTeaserShown(drawerView: View) {
        // The teaser may be missing from the drawer layout, so findViewById can return null. Only
        // a visible teaser is tracked, and the call carries the onboarding campaign parameter.
        val smartInboxTeaserTextView = drawerView.findViewById<View>(R.id.smartInboxTeaserTextView)
        if (smartInboxTeaserTextView != null && smartInboxTeaserTextView.visibility == View.VISIBLE) {
            tracker.callTracker(MailTrackerSections.SMART_INBOX_ONBOARDING_DRAWER_ENTRY_VIEW, "campaign=onboarding_navdrawer")
        }
    }
}
