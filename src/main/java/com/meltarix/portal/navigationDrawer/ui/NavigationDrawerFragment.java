package com.meltarix.portal.navigationDrawer.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.tracking.MailTrackerSections;

import de.web.mobile.android.mail.R;

/**
 * The content of the folder drawer. Its premium link counts as seen once per opening of the
 * drawer, and only when the whole link is on screen.
 */
public class NavigationDrawerFragment extends Fragment {

    public Tracker trackerHelper;

    private boolean premiumLinkTracked;

    @Override
    public void onAttach(@NonNull Context context) {
        ComponentProvider.getApplicationComponent().inject(this);
        super.onAttach(context);
    }

    public boolean isPremiumLinkFullyVisible() {
        View root = getView();
        View premiumLink = root == null ? null : root.findViewById(R.id.navigationDrawerPremiumLink);
        if (premiumLink == null || !premiumLink.isShown()) {
            return false;
        }
        Rect visible = new Rect();
        return premiumLink.getLocalVisibleRect(visible)
                && visible.width() == premiumLink.getWidth()
                && visible.height() == premiumLink.getHeight();
    }

    public void trackPremiumLinkIfNotTracked() {
        if (!premiumLinkTracked) {
            premiumLinkTracked = true;
            trackerHelper.callTracker(MailTrackerSections.FOLDER_LIST_DRAWER_PREMIUM_LINK_VIEW);
        }
    }

    public void resetPremiumLinkTrackingState() {
        premiumLinkTracked = false;
    }
}
