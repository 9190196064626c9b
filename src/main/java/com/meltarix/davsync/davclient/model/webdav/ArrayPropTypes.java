/*
 * Holds a fixed set of property types given as varargs and yields them in order; new
 * ArrayPropTypes(GETETAG, CONTENT_TYPE) iterates exactly those two.
 */
package com.meltarix.davsync.davclient.model.webdav;

import java.util.Arrays;
import java.util.Iterator;


/**
 * The properties a request asks for.
 */
public final class ArrayPropTypes implements Iterable<PropertyType<?>>
{
    private final PropertyType<?>[] types;


    public ArrayPropTypes(PropertyType<?>... types)
    {
        this.types = types;
    }


    @Override
    public Iterator<PropertyType<?>> iterator()
    {
        // Arrays.asList wraps the array without copying, and its iterator does not support remove.
        return Arrays.asList(types).iterator();
    }
}
