/*
 * Delegates the tap to MailComposeStarter, its only state; the activity is just passed along.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.moduleconnector.ListItemClickExecutor;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;

import java.util.Set;

/**
 * Opens a tapped draft in the compose screen.
 */
public class DraftListItemClickExecutor implements ListItemClickExecutor {

    private final MailComposeStarter mailComposeStarter;

    public DraftListItemClickExecutor(MailComposeStarter mailComposeStarter) {
        this.mailComposeStarter = mailComposeStarter;
    }

    @Override
    public void openItem(MailListContentItem item, Activity activity, Set<MailFilter> filters,
            @Nullable View snackbarContainer, int folderType) {
        // Only the item's account and id reach the compose starter, with the row's id taken as the
        // draft's id; filters, snackbar container and folder type play no part.
        mailComposeStarter.startCompose(activity, item.getAccountId(), item.getId());
    }
}
