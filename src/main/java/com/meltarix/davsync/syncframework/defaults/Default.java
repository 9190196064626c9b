/*
 * A Switch branch that accepts every argument and maps it with a function.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;


/**
 * A {@link Switch.Case} that is always satisfied.
 */
public final class Default<T, R> implements Switch.Case<T, R>
{
    private final Function<? super T, ? extends R> function;


    public Default(Function<? super T, ? extends R> function)
    {
        this.function = function;
    }


    public Default(R value)
    {
        // The given value is captured once and returned for any argument.
        this(argument -> value);
    }


    @Override
    public boolean satisfiedBy(T argument)
    {
        return true;
    }


    @Override
    public R value(T argument)
    {
        return function.value(argument);
    }
}
