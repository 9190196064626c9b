package com.meltarix.davsync.davclient;

import org.dmfs.httpessentials.types.MediaType;

import java.io.IOException;
import java.io.OutputStream;


/**
 * A request body that writes itself to a stream.
 */
public interface StreamableContent
{
    MediaType contentType();

    void writeTo(OutputStream outputStream) throws IOException;
}
