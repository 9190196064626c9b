package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.StreamableContent;
import com.meltarix.davsync.davclient.model.webdav.Response;

import org.dmfs.httpessentials.HttpMethod;
import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.client.HttpResponse;
import org.dmfs.httpessentials.client.HttpResponseHandler;
import org.dmfs.httpessentials.headers.EmptyHeaders;
import org.dmfs.httpessentials.headers.Headers;


/**
 * Replaces a resource of the given ETag (PUT with If-Match); the result is the server's answer as a {@link Response}, a
 * missing resource one of status NOT FOUND.
 */
public final class UpdateForResponse implements HttpRequest<Response>
{
    private final StreamableContent content;
    private final String etag;


    public UpdateForResponse(StreamableContent content, String etag)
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
        return DavHeaders.entity(content);
    }


    @Override
    public HttpResponseHandler<Response> responseHandler(HttpResponse response)
    {
        return PutResponse::new;
    }
}
