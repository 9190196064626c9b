/*
 * Wraps a hash string as a HashId whose equality, hash code and string form all come from that
 * string.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.HashId;


/**
 * A {@link HashId} of a string.
 */
public final class StringHashId implements HashId
{
    private final String hash;


    public StringHashId(String hash)
    {
        this.hash = hash;
    }


    @Override
    public boolean equals(Object o)
    {
        // Equal only to another StringHashId holding the same string.
        return o instanceof StringHashId && hash.equals(((StringHashId) o).hash);
    }


    @Override
    public int hashCode()
    {
        return hash.hashCode();
    }


    @Override
    public String toString()
    {
        return hash;
    }
}
