/*
 * Picks which locally stored in-app message to show on a screen for an account.
 * loadPclFromLocalDatabase opens the local message store and walks its messages in the order the
 * store returns them. It returns the first message whose location matches, that the PCLProvider
 * does not report as closed, and whose display filter has no accountUuid or one equal to the
 * account's. The executor is only held here and handed out alongside the provider.
 */
package com.meltarix.portal.pcl;

import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.android.pcl.local.LocalPCLManager;
import com.meltarix.android.pcl.model.PCLMessage;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;

import org.json.JSONObject;

/**
 * The in-app messages of mail: those the app keeps on the device (LocalPCLJob) for a place in the
 * app.
 */
public class MailPclMessageProvider {

    private final PCLProvider pclProvider;
    private final MailPCLActionExecutor mailPclActionExecutor;

    public MailPclMessageProvider(PCLProvider pclProvider, MailPCLActionExecutor mailPclActionExecutor) {
        this.pclProvider = pclProvider;
        this.mailPclActionExecutor = mailPclActionExecutor;
    }

    public PCLProvider getPclProvider() {
        return pclProvider;
    }

    public MailPCLActionExecutor getMailPclActionExecutor() {
        return mailPclActionExecutor;
    }

    /**
     * The first message for the place that is for all accounts or for this one, and not closed.
     */
    public Optional<PCLMessage> loadPclFromLocalDatabase(long accountId, PclLocation location) {
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        // When accountId is unknown, account is null, and only messages without an accountUuid in
        // their filter can match.
        Account account = component.getPreferences().getAccount(accountId);
        // The try-with-resources block closes the manager on the early return inside the loop as
        // well as after it.
        try (LocalPCLManager localPclManager = new LocalPCLManager(component.getApplicationContext(), "mail_pcl.db")) {
            for (PCLMessage message : localPclManager.getLocalPclMessages()) {
                JSONObject displayFilter = message.toJson().optJSONObject("displayFilter");
                // optString with a null fallback gives null when the key is absent.
                // PCLDisplayFilter leaves the key out when its accountUuid is null, so such a
                // message reads as meant for every account.
                String accountUuid = displayFilter == null ? null : displayFilter.optString("accountUuid", null);
                // && binds tighter than ||, so the account test reads: no accountUuid, or a known
                // account whose uuid equals it.
                if (location.getLocationName().equals(message.getLocation()) && !pclProvider.isClosed(message)
                        && (accountUuid == null || account != null && accountUuid.equals(account.getUuid()))) {
                    return Optional.of(message);
                }
            }
        }
        return Optional.empty();
    }
}
