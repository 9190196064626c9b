/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.net.Uri;


/**
 * A table of a content provider.
 */
public interface Table<T>
{
    Uri uri();

    ContentProviderOperation.Builder insertOperationBuilder(TransactionContext transactionContext);

    ContentProviderOperation.Builder updateOperationBuilder(TransactionContext transactionContext);

    ContentProviderOperation.Builder deleteOperationBuilder(TransactionContext transactionContext);

    View<T> view(ContentProviderClient client);
}
