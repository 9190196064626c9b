/*
 * Callback a Serializer uses to write child elements, taking one Property at a time along with the
 * shared serializer context.
 */
package com.meltarix.davsync.davclient.xml;

import com.meltarix.davsync.davclient.model.webdav.Property;

import org.dmfs.xmlobjects.serializer.SerializerContext;
import org.dmfs.xmlobjects.serializer.SerializerException;

import java.io.IOException;


/**
 * Writes child elements.
 */
public interface ChildWriter
{
    void write(Property<?> element, SerializerContext context) throws IOException, SerializerException;
}
