package com.meltarix.davsync.davclient.xml;

/**
 * Writes attributes.
 */
public interface AttributeWriter
{
}
