/*
 * Turns a snapshot of a row into values on a content provider update builder. For every column in
 * the projection it writes the snapshot's string value when one exists, else its byte value, else
 * null, and returns the same builder.
 */
package org.dmfs.android.contentpal.rowdata;

import android.content.ContentProviderOperation;

import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.RowData;
import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.TransactionContext;
import org.dmfs.jems.optional.Optional;

public final class SnapshotRowData<T> implements RowData<T>
{
    private final RowDataSnapshot<T> mData;
    private final Projection<? super T> mProjection;


    public SnapshotRowData(Projection<? super T> projection, RowDataSnapshot<T> data)
    {
        mData = data;
        mProjection = projection;
    }


    @Override
    public ContentProviderOperation.Builder updatedBuilder(TransactionContext txContext, ContentProviderOperation.Builder updateBuilder)
    {
        for (String column : mProjection.toArray())
        {
            // The identity converter returns the stored text unchanged; a column with no text form
            // falls through to the byte lookup.
            Optional<String> stringValue = mData.data(column, (value) -> value);
            if (stringValue.isPresent())
            {
                updateBuilder.withValue(column, stringValue.value());
            }
            else
            {
                Optional<byte[]> byteValue = mData.byteData(column);
                // When neither a text nor a byte value exists, null is written explicitly, so the
                // update clears that column instead of leaving its old content.
                updateBuilder.withValue(column, byteValue.isPresent() ? byteValue.value() : null);
            }

        }
        return updateBuilder;
    }
}
