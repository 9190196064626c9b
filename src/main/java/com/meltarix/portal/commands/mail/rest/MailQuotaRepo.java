package com.meltarix.portal.commands.mail.rest;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.MailQuota;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.network.responses.QuotaResponse;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Asks the mail server for an account's quota and keeps it with the account. Runs on the caller's
 * thread.
 */
public class MailQuotaRepo {

    private final Preferences preferences;
    private final MailCommunicatorProvider mailCommunicatorProvider;

    public MailQuotaRepo(Preferences preferences, MailCommunicatorProvider mailCommunicatorProvider) {
        this.preferences = preferences;
        this.mailCommunicatorProvider = mailCommunicatorProvider;
    }

    public MailQuota refresh(Account account) {
        return refresh(account.getId());
    }

    /**
     * The account's quota as the server reports it now, or null where the account is gone or the
     * server cannot be asked.
     */
    public MailQuota refresh(long accountId) {
        Account account = preferences.getAccount(accountId);
        if (account == null) {
            return null;
        }
        try {
            Response<QuotaResponse> response = mailCommunicatorProvider.getMailCommunicator(account.getUuid())
                    .getMailQuota();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            MailQuota quota = new MailQuota(response.body().getMaxSize(), response.body().getCurrentSize());
            account.setMailaccountQuota(quota);
            account.save(preferences);
            return quota;
        } catch (Exception e) {
            Timber.w(e, "The mail quota could not be read");
            return null;
        }
    }
}
