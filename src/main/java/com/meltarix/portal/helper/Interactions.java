package com.meltarix.portal.helper;

import android.app.Activity;

import com.meltarix.portal.ui.mailview.MailViewActivity;

/**
 * Screens that other screens start.
 */
public final class Interactions {

    private Interactions() {
    }

    /**
     * Opens the mail in the mail view. The mail view built here shows the one mail: the folder, the
     * search term and the list around the mail are not passed on.
     */
    public static void startViewMessage(Activity activity, long accountId, long folderId, long mailId,
                                        String searchTerm, long[] listMailIds, Integer listPosition) {
        activity.startActivity(MailViewActivity.createIntent(activity, accountId, mailId));
    }
}
