package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;


/**
 * A {@link Type} known by its name, whose items all have the same id (one item of it per node).
 */
public final class NamedType<T> implements Type<T>
{
    private final String name;


    public NamedType(String name)
    {
        this.name = name;
    }


    @Override
    public Id<T> idOf(T item)
    {
        return new StringId<>(this, name);
    }


    @Override
    public boolean valuesEqual(T item1, T item2)
    {
        return false;
    }


    @Override
    public String toString()
    {
        return name + ":";
    }
}
