/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.rowsets;

import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * A {@link RowSet} that reads its rows once, when first iterated.
 */
public final class Frozen<T> implements RowSet<T>
{
    private final RowSet<T> delegate;
    private List<RowSnapshot<T>> rows;


    public Frozen(RowSet<T> delegate)
    {
        this.delegate = delegate;
    }


    @Override
    public Iterator<RowSnapshot<T>> iterator()
    {
        if (rows == null)
        {
            List<RowSnapshot<T>> list = new ArrayList<>();
            for (RowSnapshot<T> row : delegate)
            {
                list.add(row);
            }
            rows = list;
        }
        return rows.iterator();
    }
}
