package com.meltarix.portal.android.mail.outboxsync.helper;

import android.text.TextUtils;
import android.text.util.Rfc822Token;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the comma-separated address lists the outbox stores into the mailboxes a mail header
 * takes.
 */
public class AddressParser {

    private final Rfc822TokenizerWrapper rfc822TokenizerWrapper;
    private final AtomQuoter atomQuoter;

    public AddressParser(Rfc822TokenizerWrapper rfc822TokenizerWrapper, AtomQuoter atomQuoter) {
        this.rfc822TokenizerWrapper = rfc822TokenizerWrapper;
        this.atomQuoter = atomQuoter;
    }

    /**
     * One mailbox per address of the list, {@code Name <address>} or the bare address; entries
     * without an address are left out, and null gives an empty list.
     */
    public List<String> parseAddresses(@Nullable String addresses) {
        List<String> mailboxes = new ArrayList<>();
        if (TextUtils.isEmpty(addresses)) {
            return mailboxes;
        }
        for (Rfc822Token token : rfc822TokenizerWrapper.tokenize(addresses)) {
            String address = token.getAddress();
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            String name = token.getName();
            mailboxes.add(TextUtils.isEmpty(name)
                    ? address
                    : atomQuoter.quoteAtomIfNecessary(name) + " <" + address + ">");
        }
        return mailboxes;
    }
}
