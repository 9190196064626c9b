package com.meltarix.portal.ui.maillist.data;

/**
 * A row of a mail list that opens something when tapped: a mail or an ad.
 */
public abstract class MailListContentItem extends MailListItem {

    protected MailListContentItem(long id, long accountId, long folderId, String mailType) {
        super(id, accountId, folderId, mailType);
    }
}
