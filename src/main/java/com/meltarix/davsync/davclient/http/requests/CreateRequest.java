/*
 * A PUT that uploads the content with If-None-Match: *. Under HTTP, a server that already holds a
 * resource at the address refuses it with 412 instead of overwriting it. The body streams from the
 * StreamableContent through DavHeaders.entity.
 */
package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.StreamableContent;

import org.dmfs.httpessentials.HttpMethod;
import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.client.HttpResponse;
import org.dmfs.httpessentials.client.HttpResponseHandler;
import org.dmfs.httpessentials.exceptions.UnexpectedStatusException;
import org.dmfs.httpessentials.headers.EmptyHeaders;
import org.dmfs.httpessentials.headers.Headers;


/**
 * Creates a resource that must not exist yet (PUT with If-None-Match: *); the result is the new ETag, null when the
 * server sends none.
 */
public final class CreateRequest implements HttpRequest<String>
{
    private final StreamableContent content;


    public CreateRequest(StreamableContent content)
    {
        this.content = content;
    }


    @Override
    public HttpMethod method()
    {
        return HttpMethod.PUT;
    }


    @Override
    public Headers headers()
    {
        return EmptyHeaders.INSTANCE.withHeader(DavHeaders.IF_NONE_MATCH.entity("*"));
    }


    @Override
    public HttpRequestEntity requestEntity()
    {
        return DavHeaders.entity(content);
    }


    @Override
    public HttpResponseHandler<String> responseHandler(HttpResponse response)
    {
        return r -> {
            // Any non-2xx status, such as 412 for an existing resource, becomes an
            // UnexpectedStatusException.
            if (!r.status().isSuccess())
            {
                throw new UnexpectedStatusException(r.status());
            }
            // A server may create the resource without returning an ETag, and in that case null
            // reaches the caller.
            return r.headers().contains(DavHeaders.ETAG) ? r.headers().header(DavHeaders.ETAG).value() : null;
        };
    }
}
