package com.meltarix.portal.core;

import android.content.Context;
import android.content.Intent;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.operation.network.OutboxSyncServiceCommunicator;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxAttachmentRepresentation;
import com.meltarix.portal.android.mail.outboxsync.representation.OutboxMailRepresentation;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.injection.modules.MailListExtensionModule;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.HostActivity;

import java.io.IOException;
import java.util.List;

import dagger.Lazy;

/**
 * The app's side of the outbox module: an account's mails go out through its MailCommunicator's
 * outbox communicator, refused ones become drafts in the draft store, and handled crashes go to
 * the crash reporting.
 *
 * The folder client and the app monitor are taken for the graph's sake: the drafts folder is found
 * through the folder DAO, and sending reports no timings.
 */
public class MailOutboxSyncModuleAdapter implements OutboxSyncModuleAdapter {

    private static final String CRASH_REASON = "outbox sync";

    private final Context context;
    private final Preferences preferences;
    private final MailCommunicatorProvider mailCommunicatorProvider;
    private final Lazy<DraftRepo> draftRepo;
    private final OutboxToDraftRepresentationConverter converter;
    private final CrashManager crashManager;

    public MailOutboxSyncModuleAdapter(Context context, Preferences preferences,
                                       MailCommunicatorProvider mailCommunicatorProvider, Lazy<DraftRepo> draftRepo,
                                       OutboxToDraftRepresentationConverter converter,
                                       FolderProviderClient folderProviderClient, MailAppMonProxy appMonProxy,
                                       CrashManager crashManager) {
        this.context = context;
        this.preferences = preferences;
        this.mailCommunicatorProvider = mailCommunicatorProvider;
        this.draftRepo = draftRepo;
        this.converter = converter;
        this.crashManager = crashManager;
    }

    @Override
    public void reportHandledCrash(Throwable throwable) {
        crashManager.submitHandledCrash(throwable, CRASH_REASON);
    }

    /**
     * Opens the app at the account's drafts folder; as at its start while that folder is not stored.
     */
    @Override
    public Intent getDraftFolderIntent(long accountId) {
        List<FolderEntity> drafts = new FolderDao(context).getFoldersByType(accountId,
                MailListExtensionModule.DRAFTS_FOLDER_TYPE);
        return new Intent(context, HostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("MailListFragment.AccountId", accountId)
                .putExtra("MailListFragment.FolderId", drafts.isEmpty() ? -1L : drafts.get(0).getId());
    }

    /**
     * @throws IOException when the account is gone or its mail service cannot be reached
     */
    @Override
    public OutboxSyncServiceCommunicator getOutboxSyncServiceCommunicator(long accountId) throws IOException {
        Account account = preferences.getAccount(accountId);
        if (account == null) {
            throw new IOException("No account " + accountId);
        }
        try {
            return mailCommunicatorProvider.getMailCommunicator(account.getUuid()).createOutboxSyncNetworkCommunicator();
        } catch (RequestException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void moveToDrafts(OutboxMailRepresentation mail, List<OutboxAttachmentRepresentation> attachments) {
        draftRepo.get().saveDraft(converter.convertToDraftRepresentation(mail, !attachments.isEmpty()));
    }
}
