package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.Function;


/**
 * A {@link Function} that returns the value of the first {@link Case} satisfied by the argument.
 */
public final class Switch<T, R> implements Function<T, R>
{
    private final Case<T, R>[] cases;


    @SafeVarargs
    public Switch(Case<T, R>... cases)
    {
        this.cases = cases;
    }


    @Override
    public R value(T argument)
    {
        for (Case<T, R> c : cases)
        {
            if (c.satisfiedBy(argument))
            {
                return c.value(argument);
            }
        }
        throw new IllegalArgumentException("No case for " + argument);
    }


    /**
     * One case of a {@link Switch}.
     */
    public interface Case<T, R>
    {
        boolean satisfiedBy(T argument);

        R value(T argument);
    }
}
