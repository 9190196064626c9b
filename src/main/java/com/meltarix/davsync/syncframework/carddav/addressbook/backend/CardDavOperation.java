package com.meltarix.davsync.syncframework.carddav.addressbook.backend;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltarix.davsync.syncframework.exceptions.EditorException;

import org.dmfs.httpessentials.client.HttpRequestExecutor;
import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;

import java.io.IOException;
import java.net.URI;


/**
 * A change of the address book on the server, run when the address book editor commits.
 */
public interface CardDavOperation
{
    void commit(HttpRequestExecutor executor, URI addressBookUri)
            throws ProtocolException, ProtocolError, IOException, RemoteException, OperationApplicationException, EditorException;
}
