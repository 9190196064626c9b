/*
 * Identifies a node by a type and a string: equals compares both type and string, hashCode uses
 * the string alone, toString returns the string, and hashId hashes type and string into a hex
 * SHA-1.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.jems.single.elementary.Digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


/**
 * An {@link Id} of a type and a string.
 */
public final class StringId<T> implements Id<T>
{
    private final Type<T> type;
    private final String id;


    public StringId(Type<T> type, String id)
    {
        this.type = type;
        this.id = id;
    }


    @Override
    public Type<T> type()
    {
        return type;
    }


    @Override
    public HashId hashId()
    {
        byte[] digest = new Digest(() -> {
            try
            {
                return MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new IllegalStateException(e);
            }
        }, () -> (type + id).getBytes(StandardCharsets.UTF_8)).value();
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
        {
            hex.append(String.format("%02x", b));
        }
        return new StringHashId(hex.toString());
    }


    @Override
    public boolean equals(Object o)
    {
        // Accepts any Id, a UriId included, whose type is equal and whose toString matches this
        // id's string.
        return o instanceof Id && type.equals(((Id<?>) o).type()) && id.equals(o.toString());
    }


    @Override
    public int hashCode()
    {
        // Uses the string only, which stays consistent with equals because equal ids always have
        // equal strings.
        return id.hashCode();
    }


    @Override
    public String toString()
    {
        return id;
    }
}
