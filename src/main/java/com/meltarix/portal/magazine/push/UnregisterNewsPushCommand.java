/*
 * Asks the news service, through the account's mail communicator, to end this installation's
 * subscription of one type. When the service agrees, the local news settings are reset to
 * NOT_SUBSCRIBED. An unsuccessful answer returns false and keeps the stored type, and a
 * RequestException becomes a CommandException.
 */
package com.meltarix.portal.magazine.push;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager;

/**
 * Ends this installation's subscription to the account's news of one subscription type.
 */
public class UnregisterNewsPushCommand implements Command<Boolean> {

    private final Account account;
    private final SubscriptionType subscriptionType;

    public UnregisterNewsPushCommand(Account account, SubscriptionType subscriptionType) {
        this.account = account;
        this.subscriptionType = subscriptionType;
    }

    /**
     * @return whether the news service ended the subscription
     */
    @Override
    public Boolean doCommand() throws CommandException {
        try {
            // Passing false to performNewsServiceRequest selects unsubscribing, for the type given
            // at construction.
            boolean unsubscribed = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                    .getMailCommunicator(account.getUuid())
                    .performNewsServiceRequest(false, subscriptionType).isSuccessful();
            if (unsubscribed) {
                // The reset is to NOT_SUBSCRIBED, not to the type passed in, so
                // getSubscriptionType afterwards reports no subscription.
                new MagazinePreferenceManager().setSubscriptionType(SubscriptionType.NOT_SUBSCRIBED);
            }
            return unsubscribed;
        } catch (RequestException e) {
            throw new CommandException("Could not unsubscribe from news", e);
        }
    }
}
