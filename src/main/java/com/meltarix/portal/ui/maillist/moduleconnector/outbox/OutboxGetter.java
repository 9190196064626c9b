package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.ui.maillist.MailListGetter;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;
import com.meltarix.portal.ui.maillist.viewmodel.converter.OutboxItemConverter;

import java.util.List;
import java.util.Set;

/**
 * The rows of the outbox folder: the account's mails waiting in the outbox module, newest first.
 * Filters and the projection of the mail store do not apply to them.
 */
public class OutboxGetter implements MailListGetter {

    private final OutboxRepo outboxRepo;
    private final OutboxItemConverter outboxItemConverter;

    public OutboxGetter(OutboxRepo outboxRepo, OutboxItemConverter outboxItemConverter) {
        this.outboxRepo = outboxRepo;
        this.outboxItemConverter = outboxItemConverter;
    }

    @Override
    public List<MailListMailItem> getMailListMailItems(long accountId, MailListAdapterFolderUpdate folderUpdate,
            String[] projection, Set<MailFilter> filters, int limit) {
        List<MailListMailItem> items = outboxItemConverter.convertOutboxMailRepresentationToMailItem(
                outboxRepo.getOutboxMails(accountId), folderUpdate.getFolderId());
        return limit > 0 && items.size() > limit ? items.subList(0, limit) : items;
    }
}
