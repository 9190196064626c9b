/*
 * Wraps the raw answer to a PUT so callers can treat it like one response of a multistatus.
 * Location, status and ETag are read once in the constructor, and GETETAG is the only property
 * that can ever be present.
 */
package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.model.webdav.PropertyType;
import com.meltarix.davsync.davclient.model.webdav.Response;

import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.client.HttpResponse;

import java.net.URI;
import java.util.Collections;
import java.util.List;


/**
 * The answer to a PUT as a {@link Response}: the request's location, the status and the new ETag (a GETETAG of
 * status OK when the server sent one).
 */
final class PutResponse implements Response
{
    private final URI href;
    private final HttpStatus status;
    private final String etag;


    PutResponse(HttpResponse response)
    {
        this.href = response.requestUri();
        this.status = response.status();
        // Holds the ETag header's value, or null when the header is absent; null makes GETETAG
        // report NOT FOUND.
        this.etag = response.headers().contains(DavHeaders.ETAG) ? response.headers().header(DavHeaders.ETAG).value() : null;
    }


    @Override
    public URI href()
    {
        return href;
    }


    @Override
    public List<URI> hrefs()
    {
        // A PUT answer has one location, so the list holds that single URI.
        return Collections.singletonList(href);
    }


    @Override
    public HttpStatus status()
    {
        return status;
    }


    @Override
    public <T> HttpStatus propertyStatus(PropertyType<T> propertyType)
    {
        // Every other property reports NOT FOUND, and so does GETETAG without a header;
        // CONTENT_TYPE, for example, is always NOT FOUND here.
        return DavProperties.GETETAG.equals(propertyType) && etag != null ? HttpStatus.OK : HttpStatus.NOT_FOUND;
    }


    @Override
    public <T> T propertyValue(PropertyType<T> propertyType)
    {
        // The same two conditions that give NOT FOUND in propertyStatus throw here, so callers
        // check the status first.
        if (!DavProperties.GETETAG.equals(propertyType) || etag == null)
        {
            throw new IllegalStateException(String.format("no value of property %s", propertyType));
        }
        // Only GETETAG reaches this cast, and its value is always the header string.
        return (T) etag;
    }
}
