/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.rowsnapshots;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;

import java.util.Map;


/**
 * The values of a row, read into a map (String or byte[] values; null where the column is null).
 */
public final class ValuesRowDataSnapshot<T> implements RowDataSnapshot<T>
{
    private final Map<String, Object> values;


    public ValuesRowDataSnapshot(Map<String, Object> values)
    {
        this.values = values;
    }


    @Override
    public <V> Optional<V> data(String key, Function<String, V> converter)
    {
        Object value = values.get(key);
        return value instanceof String ? new Present<>(converter.value((String) value)) : new Absent<>();
    }


    @Override
    public Optional<byte[]> byteData(String key)
    {
        Object value = values.get(key);
        return value instanceof byte[] ? new Present<>((byte[]) value) : new Absent<>();
    }
}
