/*
 * Stand-in for android-syncstate (org.dmfs:android-syncstate, not served by the registry): only the members the
 * davsync files call, written from their callers.
 */
package org.dmfs.android.syncstate;

import org.dmfs.xmlobjects.ElementDescriptor;


/**
 * Values a sync adapter keeps per account between syncs.
 */
public interface SyncState
{
    <V> V get(ElementDescriptor<V> descriptor);

    <V> void set(ElementDescriptor<V> descriptor, V value);
}
