/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.predicates;

import org.dmfs.android.contentpal.Predicate;
import org.dmfs.android.contentpal.TransactionContext;

import java.util.ArrayList;
import java.util.List;


/**
 * Satisfied where the column equals the value.
 */
public final class EqArg<T> implements Predicate<T>
{
    private final String column;
    private final Object value;

    
    public EqArg(String column, Object value)
    {
        this.column = column;
        this.value = value;
    }


    @Override
    public CharSequence selection(TransactionContext transactionContext)
    {
        return column + " = ?";
    }


    @Override
    public List<String> arguments(TransactionContext transactionContext)
    {
        List<String> result = new ArrayList<>();
        result.add(String.valueOf(value));
        return result;
    }
}
