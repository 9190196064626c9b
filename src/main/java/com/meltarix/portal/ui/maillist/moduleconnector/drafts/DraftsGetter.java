package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.ui.maillist.MailListGetter;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;
import com.meltarix.portal.ui.maillist.viewmodel.converter.DraftItemConverter;

import java.util.List;
import java.util.Set;

/**
 * The rows of the drafts folder: the account's drafts of the draft module, newest first. Filters
 * and the projection of the mail store do not apply to them.
 */
public class DraftsGetter implements MailListGetter {

    private final DraftItemConverter draftItemConverter;
    private final DraftRepo draftRepo;

    public DraftsGetter(DraftItemConverter draftItemConverter, DraftRepo draftRepo) {
        this.draftItemConverter = draftItemConverter;
        this.draftRepo = draftRepo;
    }

    @Override
    public List<MailListMailItem> getMailListMailItems(long accountId, MailListAdapterFolderUpdate folderUpdate,
            String[] projection, Set<MailFilter> filters, int limit) {
        List<MailListMailItem> items = draftItemConverter.convertDraftWithRevisionsToMailItem(
                draftRepo.getDrafts(accountId), folderUpdate.getFolderId());
        return limit > 0 && items.size() > limit ? items.subList(0, limit) : items;
    }
}
