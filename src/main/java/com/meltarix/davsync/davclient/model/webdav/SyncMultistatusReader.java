package com.meltarix.davsync.davclient.model.webdav;

import org.dmfs.httpessentials.exceptions.ProtocolException;

import java.io.IOException;
import java.util.Iterator;


/**
 * The responses of a sync-collection report and the sync token that ends it.
 */
public interface SyncMultistatusReader extends Iterator<Response>
{
    String syncToken() throws IOException, ProtocolException;
}
