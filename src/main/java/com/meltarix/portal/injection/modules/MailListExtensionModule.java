package com.meltarix.portal.injection.modules;

import com.meltarix.portal.ui.maillist.MailListAction;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftFolderObserver;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftListItemClickExecutor;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsDeletionActionHandler;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsGetter;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxDeletionActionHandler;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxFolderObserver;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxGetter;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxListItemClickExecutor;

import java.util.Collections;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

/**
 * The mail list's connectors of the folders kept by other modules, keyed by folder type: the
 * drafts (1) from the draft module, the outbox (4) from the outbox module. Their mails can only be
 * selected (and so deleted), not marked, moved or answered.
 */
@Module
public class MailListExtensionModule {

    /** The folder type of the drafts folder. */
    public static final int DRAFTS_FOLDER_TYPE = 1;

    /** The folder type of the outbox folder. */
    public static final int OUTBOX_FOLDER_TYPE = 4;

    @Provides
    @IntoMap
    @IntKey(DRAFTS_FOLDER_TYPE)
    public MailListConnector provideDraftsFolderConnector(DraftsGetter draftsGetter,
            DraftsDeletionActionHandler draftsDeletionActionHandler, DraftFolderObserver draftFolderObserver,
            DraftListItemClickExecutor draftItemClickExecutor) {
        return new MailListConnector(draftFolderObserver, draftsGetter, draftsDeletionActionHandler,
                Collections.singletonList(MailListAction.SELECT_ALL), draftItemClickExecutor);
    }

    @Provides
    @IntoMap
    @IntKey(OUTBOX_FOLDER_TYPE)
    public MailListConnector provideOutboxFolderConnector(OutboxGetter outboxGetter,
            OutboxDeletionActionHandler outboxDeletionActionHandler, OutboxFolderObserver outboxFolderObserver,
            OutboxListItemClickExecutor outboxItemClickExecutor) {
        return new MailListConnector(outboxFolderObserver, outboxGetter, outboxDeletionActionHandler,
                Collections.singletonList(MailListAction.SELECT_ALL), outboxItemClickExecutor);
    }
}
