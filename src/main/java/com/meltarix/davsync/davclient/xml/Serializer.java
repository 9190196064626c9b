/*
 * Writes an element's content through callback writers that share one serializer context. Children
 * and attributes are written by separate calls, each with its own writer.
 */
package com.meltarix.davsync.davclient.xml;

import org.dmfs.xmlobjects.serializer.SerializerContext;
import org.dmfs.xmlobjects.serializer.SerializerException;

import java.io.IOException;


/**
 * Writes the attributes and children of an XML element.
 */
public interface Serializer<T>
{
    void serializeChildren(ChildWriter writer, SerializerContext context) throws IOException, SerializerException;

    void serializeAttributes(AttributeWriter attributeWriter, SerializerContext context) throws IOException, SerializerException;
}
