/*
 * Checked exception for tree editor failures, with a message and optionally the causing throwable.
 */
package com.meltarix.davsync.syncframework.exceptions;

/**
 * Thrown by tree editors.
 */
public final class EditorException extends Exception
{
    public EditorException(String message)
    {
        super(message);
    }


    public EditorException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
