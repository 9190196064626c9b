/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal.projections;

import org.dmfs.android.contentpal.Projection;


/**
 * The given columns.
 */
public final class MultiProjection<T> implements Projection<T>
{
    private final String[] columns;


    public MultiProjection(String... columns)
    {
        this.columns = columns;
    }


    @Override
    public String[] toArray()
    {
        return columns.clone();
    }
}
