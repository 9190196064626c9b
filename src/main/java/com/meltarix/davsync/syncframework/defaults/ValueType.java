package com.meltarix.davsync.syncframework.defaults;

import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.jems.function.Function;


/**
 * A {@link Type} whose items are told apart by a text value (several items of it per node).
 */
public final class ValueType<T> implements Type<T>
{
    private final String name;
    private final Function<? super T, String> value;


    public ValueType(String name, Function<? super T, String> value)
    {
        this.name = name;
        this.value = value;
    }


    @Override
    public Id<T> idOf(T item)
    {
        return new StringId<>(this, name + ":" + value.value(item));
    }


    @Override
    public boolean valuesEqual(T item1, T item2)
    {
        return value.value(item1).equals(value.value(item2));
    }


    @Override
    public String toString()
    {
        return name + ":";
    }
}
