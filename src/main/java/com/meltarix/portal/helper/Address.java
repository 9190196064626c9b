package com.meltarix.portal.helper;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * One mail address with its display name, as a header's address list holds it.
 */
public class Address {

    private final String address;
    private final String name;

    public Address(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The addresses of a comma separated list such as {@code Ann <ann@example.org>, bob@example.org}.
     */
    public static Address[] unpack(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return new Address[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
        Address[] addresses = new Address[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            addresses[i] = new Address(tokens[i].getAddress(), tokens[i].getName());
        }
        return addresses;
    }

    /**
     * The display names, or the addresses of those without one, comma separated.
     */
    public static String getNames(Address[] addresses) {
        StringBuilder names = new StringBuilder();
        for (Address address : addresses) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(TextUtils.isEmpty(address.name) ? address.address : address.name);
        }
        return names.toString();
    }
}
