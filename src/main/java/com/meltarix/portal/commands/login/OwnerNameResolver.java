package com.meltarix.portal.commands.login;

/**
 * The name shown for a new account until its identities are known: the local part of its address.
 */
public class OwnerNameResolver {

    public OwnerNameResolver() {
    }

    public String getOwnerName(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }
}
