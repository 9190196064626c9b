/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.ContentProviderOperation;


/**
 * A row of a table, existing or yet to be inserted, with the values read.
 */
public interface RowSnapshot<T>
{
    RowDataSnapshot<T> values();

    /**
     * A builder that writes this row: an update of the existing row or the insert of a virtual one.
     */
    ContentProviderOperation.Builder putOperationBuilder(TransactionContext transactionContext);

    ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext);

    /**
     * Sets the column of the given builder to the id of this row.
     */
    ContentProviderOperation.Builder builderWithReferenceData(TransactionContext transactionContext, ContentProviderOperation.Builder builder, String column);

    /**
     * The id of this row, once it exists.
     */
    long id(TransactionContext transactionContext);
}
