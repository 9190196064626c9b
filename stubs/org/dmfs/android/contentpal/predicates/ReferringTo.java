/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.predicates;

import org.dmfs.android.contentpal.Predicate;
import org.dmfs.android.contentpal.TransactionContext;

import java.util.ArrayList;
import java.util.List;
import org.dmfs.android.contentpal.RowSnapshot;

/**
 * Satisfied where the column holds the id of the given row.
 */
public final class ReferringTo<T> implements Predicate<T>
{
    private final String column;
    private final RowSnapshot<?> row;

    
    public ReferringTo(String column, RowSnapshot<?> row)
    {
        this.column = column;
        this.row = row;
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
        result.add(String.valueOf(row.id(transactionContext)));
        return result;
    }
}
