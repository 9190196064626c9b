/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.ContentProviderOperation;


/**
 * One operation on a content provider.
 */
public interface Operation<T>
{
    ContentProviderOperation.Builder contentOperationBuilder(TransactionContext transactionContext);
}
