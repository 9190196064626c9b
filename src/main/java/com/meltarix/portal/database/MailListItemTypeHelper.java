package com.meltarix.portal.database;

import com.meltarix.portal.model.MessageType;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;

/**
 * Tells the kinds of rows of the mail table apart.
 */
public final class MailListItemTypeHelper {

    private MailListItemTypeHelper() {
    }

    /**
     * Every row that is not a mail is an inbox ad.
     */
    public static boolean isInboxAd(MailListMailItem item) {
        return item.getMailType() != null && !MessageType.EMAIL.getText().equalsIgnoreCase(item.getMailType());
    }
}
