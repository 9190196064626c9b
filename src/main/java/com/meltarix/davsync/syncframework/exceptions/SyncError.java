package com.meltarix.davsync.syncframework.exceptions;

/**
 * An unexpected failure during a sync.
 */
public final class SyncError extends RuntimeException
{
    public SyncError(String message, Throwable cause)
    {
        super(message, cause);
    }
}
