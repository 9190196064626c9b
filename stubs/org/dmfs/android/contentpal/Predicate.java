/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import java.util.List;


/**
 * A selection with its arguments.
 */
public interface Predicate<T>
{
    CharSequence selection(TransactionContext transactionContext);

    List<String> arguments(TransactionContext transactionContext);
}
