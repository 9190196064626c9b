/*
 * Pairs a predicate with a function to form one branch of a Switch: satisfiedBy asks the
 * predicate, and value applies the function.
 */
package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.predicate.Predicate;


/**
 * A {@link Switch.Case} of a predicate and a function.
 */
public final class Case<T, R> implements Switch.Case<T, R>
{
    private final Predicate<? super T> predicate;
    private final Function<? super T, ? extends R> function;


    public Case(Predicate<? super T> predicate, Function<? super T, ? extends R> function)
    {
        this.predicate = predicate;
        this.function = function;
    }


    @Override
    public boolean satisfiedBy(T argument)
    {
        return predicate.satisfiedBy(argument);
    }


    /**
     * value does not check the predicate, so the function runs on any argument it is given.
     */
    @Override
    public R value(T argument)
    {
        return function.value(argument);
    }
}
