/*
 * Checked exception thrown by subtreeEditor and Transaction.commit, with a message and optionally
 * a cause.
 */
package com.meltarix.davsync.syncframework.exceptions;

/**
 * Thrown by tree editors.
 */
public final class OutOfSyncException extends Exception
{
    public OutOfSyncException(String message)
    {
        super(message);
    }


    public OutOfSyncException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
