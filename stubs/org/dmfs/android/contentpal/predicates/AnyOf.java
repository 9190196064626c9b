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
 * Satisfied where any predicate is (always, without any).
 */
public final class AnyOf<T> implements Predicate<T>
{
    private final Predicate<? super T>[] predicates;

    @SafeVarargs
    public AnyOf(Predicate<? super T>... predicates)
    {
        this.predicates = predicates;
    }


    @Override
    public CharSequence selection(TransactionContext transactionContext)
    {
        StringBuilder result = new StringBuilder();
        for (Predicate<? super T> predicate : predicates)
        {
            result.append(result.length() == 0 ? "(" : " OR (").append(predicate.selection(transactionContext)).append(")");
        }
        return result.length() == 0 ? "1" : result;
    }


    @Override
    public List<String> arguments(TransactionContext transactionContext)
    {
        List<String> result = new ArrayList<>();
        for (Predicate<? super T> predicate : predicates)
        {
            result.addAll(predicate.arguments(transactionContext));
        }
        return result;
    }
}
