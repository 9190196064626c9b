/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

/**
 * Rows of a table.
 */
public interface RowSet<T> extends Iterable<RowSnapshot<T>>
{
}
