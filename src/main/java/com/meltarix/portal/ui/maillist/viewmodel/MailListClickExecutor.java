/*
 * Handles a tap on a mail list item. Only mail items are acted on; every other content item is
 * ignored. A PGP mail whose account has not yet been asked about PGP activation opens the
 * activation dialog through the activity's fragment manager, and the mail view does not open.
 * Every other mail starts the mail view activity with its account id and mail id.
 */
package com.meltarix.portal.ui.maillist.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import com.meltarix.portal.account.Account;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.moduleconnector.ListItemClickExecutor;
import com.meltarix.portal.ui.mailview.MailViewActivity;
import com.meltarix.portal.ui.pgp.ActivatePGPOnMobileDialogFragment;

import java.util.Set;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Opens a tapped mail of the mail store in the mail view.
 */
public class MailListClickExecutor implements ListItemClickExecutor {

    private final Context context;
    private final CoroutineDispatcher backgroundDispatcher;
    private final Tracker tracker;
    private final FolderDao folderDao;

    public MailListClickExecutor(Context context, CoroutineDispatcher backgroundDispatcher, Tracker tracker,
                                 FolderDao folderDao) {
        this.context = context;
        this.backgroundDispatcher = backgroundDispatcher;
        this.tracker = tracker;
        this.folderDao = folderDao;
    }

    @Override
    public void openItem(MailListContentItem item, Activity activity, Set<MailFilter> filters,
                         @Nullable View snackbarContainer, int folderType) {
        if (item instanceof MailListMailItem) {
            // The dialog needs a FragmentActivity's fragment manager. With a plain Activity the
            // check fails, and even a PGP mail opens directly in the mail view.
            if (asksForPgpActivation((MailListMailItem) item) && activity instanceof FragmentActivity) {
                ActivatePGPOnMobileDialogFragment.newInstance(item.getAccountId(), item.getId(), item.getFolderId(),
                        activity).show(((FragmentActivity) activity).getSupportFragmentManager(),
                        ActivatePGPOnMobileDialogFragment.TAG);
                // Returning here keeps the mail view from opening behind the dialog.
                return;
            }
            activity.startActivity(MailViewActivity.createIntent(activity, item.getAccountId(), item.getId()));
        }
    }

    /**
     * A PGP mail of an account that was not yet asked to set up PGP on this device.
     */
    private static boolean asksForPgpActivation(MailListMailItem mail) {
        // The type is matched by substring, so a value that carries extra text around "pgp/mime"
        // still counts. A null or any other value shows no dialog.
        String pgpType = mail.getPgpType();
        // The account is read from preferences on the calling thread. An unknown account gives
        // null, and then no dialog is shown either.
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(mail.getAccountId());
        return pgpType != null && (pgpType.contains("pgp/inline") || pgpType.contains("pgp/mime"))
                && account != null && !account.hasAskedForPGPActivation();
    }
}
