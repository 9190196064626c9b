/*
 * Asks the news service, through the account's mail communicator, to subscribe this installation
 * to one subscription type. Only on success does it record that type in the local news settings.
 * An unsuccessful answer returns false and leaves the stored type as it was, and a
 * RequestException is rethrown as a CommandException.
 */
package com.meltarix.portal.magazine.push;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager;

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
            // Passing true to performNewsServiceRequest selects subscribing, and the answer's
            // isSuccessful becomes the command's result.
            boolean subscribed = ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                    .getMailCommunicator(account.getUuid())
                    .performNewsServiceRequest(true, subscriptionType).isSuccessful();
            if (subscribed) {
                // The type is written only after the service accepted it, so the local setting
                // follows the server's state.
                new MagazinePreferenceManager().setSubscriptionType(subscriptionType);
            }
            return subscribed;
        } catch (RequestException e) {
            // The cause is kept, so the caller can tell a network or request failure apart from a
            // refusal, which returns false instead.
            throw new CommandException("Could not subscribe to news", e);
        }
    }
}
