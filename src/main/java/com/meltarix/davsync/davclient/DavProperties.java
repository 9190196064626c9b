/*
 * Holds the four properties the sync asks for as constants, each a NamedPropertyType that knows
 * only its XML namespace and local name. named tells whether a namespace and name pair is this
 * property, comparing both parts exactly. The type parameter records what value the property
 * yields: text, a media type, a vCard or an iCalendar.
 */
package com.meltarix.davsync.davclient;

import com.meltarix.davsync.davclient.model.webdav.PropertyType;

import org.dmfs.httpessentials.types.MediaType;

import biweekly.ICalendar;
import ezvcard.VCard;


/**
 * The WebDAV, CalDAV and CardDAV properties the sync reads.
 */
public final class DavProperties
{
    public static final PropertyType<String> GETETAG = new NamedPropertyType<>("DAV:", "getetag");
    public static final PropertyType<MediaType> CONTENT_TYPE = new NamedPropertyType<>("DAV:", "getcontenttype");
    public static final PropertyType<VCard> ADDRESS_DATA = new NamedPropertyType<>("urn:ietf:params:xml:ns:carddav", "address-data");
    public static final PropertyType<ICalendar> CALENDAR_DATA = new NamedPropertyType<>("urn:ietf:params:xml:ns:caldav", "calendar-data");


    private DavProperties()
    {
    }


    /**
     * A property type known by its XML namespace and name.
     */
    public static final class NamedPropertyType<T> implements PropertyType<T>
    {
        private final String namespace;
        private final String name;


        public NamedPropertyType(String namespace, String name)
        {
            this.namespace = namespace;
            this.name = name;
        }


        public boolean named(String namespace, String name)
        {
            // A null argument gives false, because equals is called on the stored values.
            return this.namespace.equals(namespace) && this.name.equals(name);
        }


        @Override
        public String toString()
        {
            // There is no separator, so GETETAG prints as DAV:getetag.
            return namespace + name;
        }
    }
}
