package com.meltarix.davsync.syncframework.carddav.addressbook.backend;

import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;

import java.io.IOException;


/**
 * A value loaded from the server when first asked for.
 */
public interface Lazy<T>
{
    T get() throws ProtocolException, ProtocolError, IOException;
}
