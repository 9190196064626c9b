package com.meltarix.davsync.davclient.model.webdav;

/**
 * The type of a WebDAV property.
 */
public interface PropertyType<T>
{
}
