/*
 * Identifies a node by a type and a URI, delegating hashId and hashCode to a StringId of the URI's
 * string so both kinds of id agree.
 */
package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;

import java.net.URI;


/**
 * An {@link Id} of a type and a URI.
 */
public final class UriId<T> implements Id<T>
{
    private final Type<T> type;
    private final URI id;


    public UriId(Type<T> type, URI id)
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
        return new StringId<>(type, id.toString()).hashId();
    }


    @Override
    public boolean equals(Object o)
    {
        // Compares the URI's string form with the other id's toString, so a StringId of the same
        // type and text is equal to this id.
        return o instanceof Id && type.equals(((Id<?>) o).type()) && id.toString().equals(o.toString());
    }


    @Override
    public int hashCode()
    {
        // Matches the hash code of an equal StringId, because both hash the same string.
        return new StringId<>(type, id.toString()).hashCode();
    }


    @Override
    public String toString()
    {
        return id.toString();
    }
}
