package com.meltarix.portal.android.mail.outboxsync.helper;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * The platform's RFC 822 address tokenizer, as an object.
 */
public class Rfc822TokenizerWrapper {

    public Rfc822Token[] tokenize(CharSequence addresses) {
        return Rfc822Tokenizer.tokenize(addresses);
    }
}
