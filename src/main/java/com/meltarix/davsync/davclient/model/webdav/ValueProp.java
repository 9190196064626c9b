/*
 * Describes a prop element that carries property values, together with the qualified name and
 * serializer needed to write it as XML.
 */
package com.meltarix.davsync.davclient.model.webdav;

import com.meltarix.davsync.davclient.xml.Serializer;

import org.dmfs.xmlobjects.QualifiedName;


/**
 * A WebDAV prop element with property values.
 */
public interface ValueProp
{
    <T> boolean hasProperty(PropertyType<T> type);

    <T> T propertyValue(PropertyType<T> type);

    QualifiedName qualifiedName();

    Serializer<ValueProp> serializer();
}
