package com.meltarix.davsync.syncframework.defaults;

import org.dmfs.jems.function.BiFunction;
import org.dmfs.jems.function.Function;


/**
 * Compares items of two kinds by a text key of each, as a comparator of a {@link org.dmfs.jems.iterable.composite.Diff}.
 */
public final class CompareBy<L, R> implements BiFunction<L, R, Integer>
{
    private final Function<L, String> leftKey;
    private final Function<R, String> rightKey;


    public CompareBy(Function<L, String> leftKey, Function<R, String> rightKey)
    {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
    }


    @Override
    public Integer value(L left, R right)
    {
        return leftKey.value(left).compareTo(rightKey.value(right));
    }
}
