package com.meltarix.portal.magazine.push;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Subscribes this installation to the account's news of one subscription type.
 */
public class RegisterNewsPushCommand implements Command<Boolean> {

    private final Account account;
    private final SubscriptionType subscriptionType;

    public RegisterNewsPushCommand(Account account, SubscriptionType subscriptionType) {
        this.account = account;
        this.subscriptionType = subscriptionType;
    }

    /**
     * @return whether the news service took the subscription
     */
    @Override
    public Boolean doCommand() throws CommandException {
        try {
            return ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                    .getMailCommunicator(account.getUuid())
                    .performNewsServiceRequest(true, subscriptionType).isSuccessful();
        } catch (RequestException e) {
            throw new CommandException("Could not subscribe to news", e);
        }
    }
}
