package com.meltarix.portal.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.database.entities.AttachmentEntity;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.mail.compose.ComposeModule;
import com.meltarix.portal.android.mail.compose.data.ComposeAccount;
import com.meltarix.portal.android.mail.compose.data.ComposeIdentity;
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction;
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation;
import com.meltarix.portal.android.mail.compose.helper.InsertableHtmlContent;
import com.meltarix.portal.android.mail.compose.rest.ComposeServiceCommunicator;
import com.meltarix.portal.android.mail.login.view.LoginActivity;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.pinlock.PinLockManager;

import java.util.List;

import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The app's side of the compose module: accounts, their mail service and the app's screens.
 * What the app does not hold yet (downloaded attachments and bodies of the mail store, MIME files,
 * PGP keys, cloud storage, OTT jumps) answers with an UnsupportedOperationException.
 */
public class MailComposeModulePlugin implements ComposeModule.ComposeModulePlugin {

    private static final String FIRST_RUN_PREFERENCES = "compose_first_run";

    private final Preferences preferences;
    private final Context context;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;
    private final MailCommunicatorProvider mailCommunicatorProvider;

    public MailComposeModulePlugin(Lazy<AttachmentDao> attachmentDao, Preferences preferences,
                                   CommandFactory commandFactory, PersistentCommandEnqueuer commandEnqueuer,
                                   AttachmentProviderClient attachmentProviderClient, PayMailManager payMailManager,
                                   PinLockManager pinLockSettingsManager, Context context,
                                   ConnectivityManagerWrapper connectivityManagerWrapper,
                                   MailCommunicatorProvider mailCommunicatorProvider) {
        this.preferences = preferences;
        this.context = context;
        this.connectivityManagerWrapper = connectivityManagerWrapper;
        this.mailCommunicatorProvider = mailCommunicatorProvider;
    }

    @Override
    public void syncKeys(String password, long accountId, boolean requestFeedback) {
        throw new UnsupportedOperationException("PGP keys are not kept by the app yet");
    }

    @Override
    public boolean isPayMailAccount(long accountId) {
        Account account = preferences.getAccount(accountId);
        return account != null && account.getPayMailStatus() > 0;
    }

    @Override
    public boolean isAccountAvailable() {
        return preferences.getAccounts().length > 0;
    }

    @Override
    public long getDefaultAccountId() {
        Account account = preferences.getDefaultAccount();
        return account == null ? 0 : account.getId();
    }

    @Override
    public boolean isFirstTimeRun(long accountId) {
        return context.getSharedPreferences(FIRST_RUN_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(accountId), true);
    }

    @Override
    public void setFirstTimeRunFalse(long accountId) {
        context.getSharedPreferences(FIRST_RUN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(accountId), false).apply();
    }

    /**
     * @throws IllegalStateException when the account is gone
     */
    @Override
    public ComposeAccount getComposeAccount(long accountId) {
        Account account = preferences.getAccount(accountId);
        if (account == null) {
            throw new IllegalStateException("No account " + accountId);
        }
        return new ComposeAccount(accountId, account.getEmail(), account.getName());
    }

    @Override
    public long getMailQuotaSizeInBytes(long accountId) {
        throw new UnsupportedOperationException("The mail quota is not kept by the app yet");
    }

    @Override
    public boolean isUpSellingPossible(long accountId) {
        return !isPayMailAccount(accountId);
    }

    @Override
    public Intent createLoginScreenIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public ComposeServiceCommunicator getComposeNetworkCommunicator(long accountId) throws RequestException {
        Account account = preferences.getAccount(accountId);
        if (account == null) {
            throw new RequestException("No account " + accountId);
        }
        return mailCommunicatorProvider.getMailCommunicator(account.getUuid()).createComposeServiceNetworkCommunicator();
    }

    @Override
    public boolean isConnectedToInternet() {
        return connectivityManagerWrapper.isConnectedToInternet();
    }

    @Override
    public Observable<Uri> downloadAttachmentThumbnailUri(long attachmentId, long accountId) {
        throw new UnsupportedOperationException("The mail store keeps no attachments yet");
    }

    @Override
    public void setMailFlag(long accountId, long mailId, QuotedMailAction quotedMailAction) {
        throw new UnsupportedOperationException("Quoting mails is not built yet");
    }

    @Override
    public String saveAndGetMimeMessageFile(long accountId, ComposeIdentity identity,
                                            List<ComposeAttachmentRepresentation> attachments, String subject,
                                            String bodyText, InsertableHtmlContent quotedContent) {
        throw new UnsupportedOperationException("MIME files are not written yet");
    }

    @Override
    public Single<AttachmentEntity> downloadAttachment(long attachmentId, long accountId) {
        throw new UnsupportedOperationException("The mail store keeps no attachments yet");
    }

    /**
     * The app's PinLockLifecycleObserver locks every screen, compose included.
     */
    @Override
    public void showPinLockIfNeeded(Activity activity) {
    }

    @Override
    public Observable<Boolean> downloadBody(long mailId) {
        throw new UnsupportedOperationException("Quoting mails is not built yet");
    }

    @Override
    public void doOTTJump(long accountId, String jumpUrl, String campaign, AppCompatActivity activity) {
        throw new UnsupportedOperationException("OTT jumps are not built yet");
    }

    @Override
    public void startSmartDriveActivityInSelectMode(long accountId, AppCompatActivity activity) {
        throw new UnsupportedOperationException("Picking from the cloud storage is not built yet");
    }
}
