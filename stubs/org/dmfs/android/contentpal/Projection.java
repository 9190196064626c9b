/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

/**
 * The columns to read.
 */
public interface Projection<T>
{
    String[] toArray();
}
