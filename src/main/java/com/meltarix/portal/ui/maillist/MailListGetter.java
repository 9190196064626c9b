package com.meltarix.portal.ui.maillist;

import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;

import java.util.List;
import java.util.Set;

/**
 * Loads the rows of one folder's mail list. Runs on the caller's thread, which must not be the main
 * thread.
 */
public interface MailListGetter {

    /**
     * At most {@code limit} rows of the folder of {@code folderUpdate}, newest first.
     */
    List<MailListMailItem> getMailListMailItems(long accountId, MailListAdapterFolderUpdate folderUpdate,
            String[] projection, Set<MailFilter> filters, int limit);
}
