package com.meltarix.portal.ui;

import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;

/**
 * What the user does with the rows of a mail list.
 */
public interface MailListItemActions {

    void itemClicked(MailListItem item, int position);

    void itemLongPressed(MailListMailItem item, int position);

    void itemStarredClicked(MailListMailItem item, boolean starred);

    void itemChecked(MailListMailItem item, boolean checked, int position);

    void inboxAdDisplayed(MailListItem item);

    void adClicked(MailListItem item, int position);

    void itemUpsellingCloseClicked(MailListUpsellItem item);
}
