package com.meltarix.portal.commands;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.commands.Command;
import com.meltarix.portal.android.lib.commands.CommandException;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * Loads the service configuration (mobile context) of a new account, which also gives the account
 * its advertisement, pay mail and feature states.
 */
public class DoAdditionalServiceCommand implements Command<Void> {

    private final Account account;

    public DoAdditionalServiceCommand(Account account) {
        this.account = account;
    }

    @Override
    public Void doCommand() throws CommandException {
        try {
            ComponentProvider.getApplicationComponent().getMailCommunicatorProvider()
                    .getMailCommunicator(account.getUuid()).requestPAC(true);
            return null;
        } catch (RequestException e) {
            throw new CommandException("Could not load the service configuration", e);
        }
    }
}
