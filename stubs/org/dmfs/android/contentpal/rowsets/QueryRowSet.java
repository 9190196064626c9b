/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.rowsets;

import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;

import org.dmfs.android.contentpal.Predicate;
import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.RowSet;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.android.contentpal.View;
import org.dmfs.android.contentpal.rowsnapshots.ExistingRowSnapshot;
import org.dmfs.android.contentpal.rowsnapshots.ValuesRowDataSnapshot;
import org.dmfs.jems.optional.elementary.Absent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * The rows of a {@link View} that satisfy a {@link Predicate}, read when iterated.
 */
public final class QueryRowSet<T> implements RowSet<T>
{
    private final View<T> view;
    private final Projection<? super T> projection;
    private final Predicate<? super T> predicate;


    public QueryRowSet(View<T> view, Projection<? super T> projection, Predicate<? super T> predicate)
    {
        this.view = view;
        this.projection = projection;
        this.predicate = predicate;
    }


    @Override
    public Iterator<RowSnapshot<T>> iterator()
    {
        Set<String> columns = new LinkedHashSet<>(Arrays.asList(projection.toArray()));
        columns.add(BaseColumns._ID);
        List<RowSnapshot<T>> rows = new ArrayList<>();
        try (Cursor cursor = view.rows(() -> columns.toArray(new String[0]), predicate, new Absent<>()))
        {
            while (cursor.moveToNext())
            {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); ++i)
                {
                    int type = cursor.getType(i);
                    values.put(cursor.getColumnName(i),
                            type == Cursor.FIELD_TYPE_NULL ? null : type == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i));
                }
                rows.add(new ExistingRowSnapshot<>(view.table(), cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
                        new ValuesRowDataSnapshot<>(values)));
            }
        }
        catch (RemoteException e)
        {
            throw new RuntimeException("Can't query " + view.table().uri(), e);
        }
        return rows.iterator();
    }
}
