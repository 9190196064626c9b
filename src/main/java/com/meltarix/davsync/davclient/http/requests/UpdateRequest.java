/*
 * Builds a conditional PUT: If-Match carries the ETag the caller expects, and the body comes from
 * the given content. The handler maps the status to the resource's new ETag. NOT FOUND is tested
 * before the general success check, so it throws NotFoundException rather than
 * UnexpectedStatusException. UpdateForResponse reuses this class's method, headers and entity but
 * reads the answer its own way.
 */
package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.StreamableContent;

import org.dmfs.httpessentials.HttpMethod;
import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.client.HttpResponse;
import org.dmfs.httpessentials.client.HttpResponseHandler;
import org.dmfs.httpessentials.exceptions.NotFoundException;
import org.dmfs.httpessentials.exceptions.UnexpectedStatusException;
import org.dmfs.httpessentials.headers.EmptyHeaders;
import org.dmfs.httpessentials.headers.Headers;


/**
 * Replaces a resource of the given ETag (PUT with If-Match); the result is the new ETag, null when the server sends
 * none. A missing resource throws {@link NotFoundException}, a changed one an {@link UnexpectedStatusException} with
 * PRECONDITION FAILED.
 */
public final class UpdateRequest implements HttpRequest<String>
{
    private final StreamableContent content;
    /**
     * The ETag the stored resource must still have for the server to accept the PUT.
     */
    private final String etag;


    public UpdateRequest(StreamableContent content, String etag)
    {
        this.content = content;
        this.etag = etag;
    }


    @Override
    public HttpMethod method()
    {
        return HttpMethod.PUT;
    }


    @Override
    public Headers headers()
    {
        return EmptyHeaders.INSTANCE.withHeader(DavHeaders.IF_MATCH.entity(etag));
    }


    @Override
    public HttpRequestEntity requestEntity()
    {
        // The content becomes the body through DavHeaders.entity; this class adds nothing to it.
        return DavHeaders.entity(content);
    }


    @Override
    public HttpResponseHandler<String> responseHandler(HttpResponse response)
    {
        return r -> {
            if (HttpStatus.NOT_FOUND.equals(r.status()))
            {
                throw new NotFoundException(r.requestUri());
            }
            if (!r.status().isSuccess())
            {
                throw new UnexpectedStatusException(r.status());
            }
            // A successful answer without an ETag header gives null, so callers must handle a
            // missing new ETag.
            return r.headers().contains(DavHeaders.ETAG) ? r.headers().header(DavHeaders.ETAG).value() : null;
        };
    }
}
