/*
 * Creates the mail list's view model for a ViewModelProvider. Each call to create builds a fresh
 * MailListProcessor from the stored dependencies and wraps it in a new MailListViewModel, so each
 * view model has its own processor. The action provider is passed to both the processor and the
 * view model. The factory serves only MailListViewModel: it ignores the requested class, and
 * because the cast is unchecked, a request for any other class fails where the caller uses the
 * result.
 */
package com.meltarix.portal.ui.maillist.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.FolderHelperWrapper;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.viewmodel.converter.MailListInboxAdItemConverterFactory;

/**
 * Builds a mail list's view model with its own processor.
 */
public class MailListViewModelFactory implements ViewModelProvider.Factory {

    private final FolderHelperWrapper folderHelperWrapper;
    private final ContactBadgeHelper contactBadgeHelper;
    private final FolderProviderClient folderProviderClient;
    private final MailPclMessageProvider mailPclMessageProvider;
    private final MailListInboxAdItemConverterFactory converterFactory;
    private final TrustedDialogRepo trustedDialogRepo;
    private final MailListActionProvider mailListActionProvider;

    /**
     * The same dependency instances are kept for the factory's lifetime and shared by every
     * processor it creates.
     */
    public MailListViewModelFactory(FolderHelperWrapper folderHelperWrapper, ContactBadgeHelper contactBadgeHelper,
                                    FolderProviderClient folderProviderClient,
                                    MailPclMessageProvider mailPclMessageProvider,
                                    MailListInboxAdItemConverterFactory converterFactory,
                                    TrustedDialogRepo trustedDialogRepo,
                                    MailListActionProvider mailListActionProvider) {
        this.folderHelperWrapper = folderHelperWrapper;
        this.contactBadgeHelper = contactBadgeHelper;
        this.folderProviderClient = folderProviderClient;
        this.mailPclMessageProvider = mailPclMessageProvider;
        this.converterFactory = converterFactory;
        this.trustedDialogRepo = trustedDialogRepo;
        this.mailListActionProvider = mailListActionProvider;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A new processor per view model means no rows, selection or limits carry over from one
        // view model to the next.
        return (T) new MailListViewModel(new MailListProcessor(folderHelperWrapper, contactBadgeHelper,
                folderProviderClient, mailPclMessageProvider, converterFactory, trustedDialogRepo,
                mailListActionProvider), mailListActionProvider);
    }
}
