/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.projections;

import android.provider.BaseColumns;

import org.dmfs.android.contentpal.Projection;


/**
 * The _ID column.
 */
public final class IdProjection<T> implements Projection<T>
{
    @Override
    public String[] toArray()
    {
        return new String[] { BaseColumns._ID };
    }
}
