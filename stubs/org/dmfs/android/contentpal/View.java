/*
 * Stand-in for ContentPal (org.dmfs:contentpal, not served by the registry): only the members the davsync
 * files call, written from their callers.
 */
package org.dmfs.android.contentpal;

import android.database.Cursor;
import android.os.RemoteException;

import org.dmfs.jems.optional.Optional;


/**
 * The rows of a {@link Table} a reader sees.
 */
public interface View<T>
{
    Table<T> table();

    Cursor rows(Projection<? super T> projection, Predicate<? super T> predicate, Optional<String> sorting) throws RemoteException;
}
