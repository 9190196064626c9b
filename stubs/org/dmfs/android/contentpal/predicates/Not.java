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
 * Satisfied where the predicate is not.
 */
public final class Not<T> implements Predicate<T>
{
    private final Predicate<? super T> predicate;

    
    public Not(Predicate<? super T> predicate)
    {
        this.predicate = predicate;
    }


    @Override
    public CharSequence selection(TransactionContext transactionContext)
    {
        return "not (" + predicate.selection(transactionContext) + ")";
    }


    @Override
    public List<String> arguments(TransactionContext transactionContext)
    {
        return predicate.arguments(transactionContext);
    }
}
