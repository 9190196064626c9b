package com.meltarix.davsync.davclient.model.webdav;

/**
 * A WebDAV property with its value.
 */
public interface Property<T>
{
    PropertyType<T> propertyType();

    T value();
}
