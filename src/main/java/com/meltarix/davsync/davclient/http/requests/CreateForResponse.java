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
 * Creates a resource that must not exist yet (PUT with If-None-Match: *); the result is the server's answer as a {@link Response}.
 */
public final class CreateForResponse implements HttpRequest<Response>
{
    private final StreamableContent content;


    public CreateForResponse(StreamableContent content)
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
    public HttpResponseHandler<Response> responseHandler(HttpResponse response)
    {
        return PutResponse::new;
    }
}
