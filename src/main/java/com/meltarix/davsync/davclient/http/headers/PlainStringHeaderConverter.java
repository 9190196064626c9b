package com.meltarix.davsync.davclient.http.headers;

import java.util.regex.Pattern;

import org.dmfs.httpessentials.typedentity.EntityConverter;

/**
 * An {@link EntityConverter} for headers that contain plain Strings. The converter checks that the given string only contains allowed chars.
 *
 */
public final class PlainStringHeaderConverter implements EntityConverter<String> {

    /**
     * A {@link Pattern} that match all valid characters of the text part of a header value.
     */
    private static final Pattern VALID_CHARS = Pattern.compile("[\t\\x20-\\x7E\\x80-\\xFF]*");


    /**
     * Parsing only trims surrounding whitespace. Characters are checked only when writing a value,
     * not when reading one.
     */
    @Override
    public String value(String valueString)
    {
        // trim any leading or trailing whitespaces
        return valueString.trim();
    }


    @Override
    public String valueString(String value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("header values must not be null.");
        }

        // Allows tab, printable ASCII and bytes 0x80-0xFF. CR, LF and other control characters
        // fail, so a value cannot span header lines. An empty string passes.
        if (!VALID_CHARS.matcher(value).matches())
        {
            throw new IllegalArgumentException("header values contains invalid characters");
        }

        return value;
    }
}
