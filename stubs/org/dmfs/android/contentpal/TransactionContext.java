/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.ContentProviderResult;
import android.content.ContentUris;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Knows the rows inserted by the operations of a batch, so later operations can refer to them: by back reference
 * within the batch, by id after it.
 */
public final class TransactionContext
{
    private final Map<RowSnapshot<?>, Integer> pending = new HashMap<>();
    private final Map<RowSnapshot<?>, Long> resolved = new HashMap<>();
    private int index;


    /**
     * The position of the operation being built in its batch.
     */
    public void moveTo(int index)
    {
        this.index = index;
    }


    public void inserted(RowSnapshot<?> row)
    {
        pending.put(row, index);
    }


    public Integer backReference(RowSnapshot<?> row)
    {
        return pending.get(row);
    }


    public Long id(RowSnapshot<?> row)
    {
        return resolved.get(row);
    }


    /**
     * Takes the ids of the inserted rows from the results of the batch.
     */
    public void committed(ContentProviderResult[] results)
    {
        for (Map.Entry<RowSnapshot<?>, Integer> entry : pending.entrySet())
        {
            resolved.put(entry.getKey(), ContentUris.parseId(results[entry.getValue()].uri));
        }
        pending.clear();
    }


    public void rolledBack(List<?> ignored)
    {
        pending.clear();
    }
}
