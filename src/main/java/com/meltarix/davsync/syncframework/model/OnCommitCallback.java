/*
 * Receives the result of an editor commit: onCommit gets a node id and a version, onError an
 * exception. OnCommit splits these into an Action and an error procedure.
 */
package com.meltarix.davsync.syncframework.model;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.defaults.FragileProcedure;


/**
 * Told the outcome of a {@link TreeEditor#commit(String, OnCommitCallback)}.
 */
public interface OnCommitCallback<T>
{
    void onCommit(Id<T> id, String version) throws RemoteException, OperationApplicationException;

    void onError(Exception e) throws Exception;

    /**
     * The action taken on success.
     */
    interface Action<T>
    {
        void commit(Id<T> id, String version) throws RemoteException, OperationApplicationException;
    }

    /**
     * An {@link OnCommitCallback} of an action and an error handler.
     */
    final class OnCommit<T> implements OnCommitCallback<T>
    {
        private final Action<T> action;
        /**
         * Takes and may throw any Exception, so a handler can rethrow the error it is given.
         */
        private final FragileProcedure<Exception, Exception> errorHandler;


        public OnCommit(Action<T> action)
        {
            // The one-argument form ignores errors: onError returns normally and the exception is
            // dropped.
            this(action, e -> {
            });
        }


        public OnCommit(Action<T> action, FragileProcedure<Exception, Exception> errorHandler)
        {
            this.action = action;
            this.errorHandler = errorHandler;
        }


        @Override
        public void onCommit(Id<T> id, String version) throws RemoteException, OperationApplicationException
        {
            // Passes the id and version through to the action unchanged.
            action.commit(id, version);
        }


        @Override
        public void onError(Exception e) throws Exception
        {
            // Whatever the handler throws propagates out of onError.
            errorHandler.process(e);
        }
    }
}
