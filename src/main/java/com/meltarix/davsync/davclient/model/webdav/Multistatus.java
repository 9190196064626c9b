/*
 * Reads a multistatus body in one pass with a namespace-aware pull parser, filling responses and
 * syncToken as it goes. Start tags reset the collected text and open a response or a propstat; end
 * tags then decide what that text meant. Property values are gathered per propstat and copied into
 * the response only when that propstat's status arrives, so each property gets the status of its
 * own propstat. Parser failures and runtime failures are both rethrown as ProtocolException.
 */
package com.meltarix.davsync.davclient.model.webdav;

import com.meltarix.davsync.davclient.DavProperties;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.httpessentials.status.StatusLineHttpStatus;
import org.dmfs.httpessentials.types.StringMediaType;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import biweekly.Biweekly;
import ezvcard.Ezvcard;


/**
 * A WebDAV multistatus document, read: its responses and its sync token.
 */
public final class Multistatus
{
    /**
     * The WebDAV namespace; each element is matched on namespace and name together, so a
     * same-named element from another namespace is not taken for a DAV one.
     */
    private static final String DAV = "DAV:";

    /**
     * Filled in document order; the list is public and mutable, and callers read it directly after
     * construction.
     */
    public final List<Response> responses = new ArrayList<>();
    /**
     * Stays null unless a DAV sync-token element closes outside any response.
     */
    public String syncToken;


    public Multistatus(URI base, InputStream in) throws IOException, ProtocolException
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getNamespace return the URI; without it, none of the DAV
            // checks below would match.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            // response is the one being read and is null between responses; values holds the open
            // propstat's properties and is null outside one.
            ParsedResponse response = null;
            Map<PropertyType<?>, Object> values = null;
            // Holds the text of the element being read.
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    // Cleared at each start tag so text seen before it is not credited to the new
                    // element.
                    text = "";
                    if (DAV.equals(parser.getNamespace()) && "response".equals(parser.getName()))
                    {
                        response = new ParsedResponse();
                        values = null;
                    }
                    else if (DAV.equals(parser.getNamespace()) && "propstat".equals(parser.getName()))
                    {
                        values = new HashMap<>();
                    }
                }
                else if (event == XmlPullParser.TEXT)
                {
                    // Concatenated because the parser may deliver one element's text as several
                    // TEXT events.
                    text += parser.getText();
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    String name = parser.getName();
                    // Outside a response only the sync token is read; other top-level elements are
                    // ignored.
                    if (response == null)
                    {
                        if (DAV.equals(parser.getNamespace()) && "sync-token".equals(name))
                        {
                            syncToken = text.trim();
                        }
                    }
                    else if (DAV.equals(parser.getNamespace()) && "href".equals(name))
                    {
                        // Each href is resolved against base, so a path such as /dav/a.vcf becomes
                        // absolute; a response may collect several.
                        response.hrefs.add(base.resolve(text.trim()));
                    }
                    else if (DAV.equals(parser.getNamespace()) && "status".equals(name))
                    {
                        // Parses a status line such as HTTP/1.1 200 OK.
                        HttpStatus status = new StatusLineHttpStatus(text.trim());
                        // A status outside a propstat is the status of the whole response.
                        if (values == null)
                        {
                            response.status = status;
                        }
                        else
                        {
                            // Every property of this propstat gets the status, but the value is
                            // kept only on success. A property in a 404 propstat therefore has a
                            // status, yet propertyValue throws for it.
                            for (Map.Entry<PropertyType<?>, Object> entry : values.entrySet())
                            {
                                response.statuses.put(entry.getKey(), status);
                                if (status.isSuccess())
                                {
                                    response.values.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    else if (DAV.equals(parser.getNamespace()) && "propstat".equals(name))
                    {
                        // Clearing values makes a later status in the same response count as the
                        // response status.
                        values = null;
                    }
                    else if (DAV.equals(parser.getNamespace()) && "response".equals(name))
                    {
                        // The response is added when its closing tag is seen, and the state is
                        // reset for the next one.
                        responses.add(response);
                        response = null;
                        values = null;
                    }
                    else if (values != null)
                    {
                        // Any other element closing inside a propstat is offered to property as a
                        // possible property value.
                        property(parser.getNamespace(), name, text.trim(), values);
                    }
                    // Reset so the parent's end tag does not see this child's text.
                    text = "";
                }
            }
        }
        catch (XmlPullParserException | RuntimeException e)
        {
            // RuntimeException is caught too, so a runtime failure while reading, such as an
            // invalid href in URI.resolve, also ends as ProtocolException. Only the message is
            // passed on.
            throw new ProtocolException("Can't read multistatus: " + e.getMessage());
        }
    }


    /**
     * Stores the element's parsed value when it names one of four property types; any other
     * element is dropped. The casts require each of the four constants to be a NamedPropertyType.
     */
    private static void property(String namespace, String name, String text, Map<PropertyType<?>, Object> values)
    {
        if (((DavProperties.NamedPropertyType<?>) DavProperties.GETETAG).named(namespace, name))
        {
            values.put(DavProperties.GETETAG, text);
        }
        else if (((DavProperties.NamedPropertyType<?>) DavProperties.CONTENT_TYPE).named(namespace, name))
        {
            values.put(DavProperties.CONTENT_TYPE, new StringMediaType(text));
        }
        else if (((DavProperties.NamedPropertyType<?>) DavProperties.ADDRESS_DATA).named(namespace, name))
        {
            // Only the first vCard in the text is kept.
            values.put(DavProperties.ADDRESS_DATA, Ezvcard.parse(text).first());
        }
        else if (((DavProperties.NamedPropertyType<?>) DavProperties.CALENDAR_DATA).named(namespace, name))
        {
            // Only the first iCalendar object in the text is kept.
            values.put(DavProperties.CALENDAR_DATA, Biweekly.parse(text).first());
        }
    }


    /**
     * The Response built while parsing; the enclosing constructor fills its fields directly.
     */
    private static final class ParsedResponse implements Response
    {
        private final List<URI> hrefs = new ArrayList<>();
        private final Map<PropertyType<?>, HttpStatus> statuses = new HashMap<>();
        private final Map<PropertyType<?>, Object> values = new HashMap<>();
        /**
         * Stays NONE when the response carries only propstats, as the Response contract describes.
         */
        private HttpStatus status = HttpStatus.NONE;


        @Override
        public URI href()
        {
            // The first href stands for the whole response.
            return hrefs.get(0);
        }


        @Override
        public List<URI> hrefs()
        {
            return hrefs;
        }


        @Override
        public HttpStatus status()
        {
            return status;
        }


        @Override
        public <T> HttpStatus propertyStatus(PropertyType<T> propertyType)
        {
            HttpStatus result = statuses.get(propertyType);
            // Gives NONE for a property no propstat mentioned, unlike the NOT FOUND a server
            // reports inside a propstat.
            return result == null ? HttpStatus.NONE : result;
        }


        @Override
        public <T> T propertyValue(PropertyType<T> propertyType)
        {
            // Tested with containsKey rather than for null, so a value stored as null is returned
            // instead of throwing.
            if (!values.containsKey(propertyType))
            {
                throw new IllegalStateException(String.format("no value of property %s", propertyType));
            }
            return (T) values.get(propertyType);
        }
    }
}
