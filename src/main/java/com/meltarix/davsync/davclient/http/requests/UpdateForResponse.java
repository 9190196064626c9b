package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.StreamableContent;
import com.meltarix.davsync.davclient.model.webdav.Response;

import org.dmfs.httpessentials.HttpMethod;
import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.client.HttpResponse;
import org.dmfs.httpessentials.client.HttpResponseHandler;
import org.dmfs.httpessentials.headers.Headers;


/**
 * Replaces a resource of the given ETag (PUT with If-Match) as {@link UpdateRequest} does; the result is the server's
 * answer as a {@link Response}, a missing resource one of status NOT FOUND.
 */
public final class UpdateForResponse implements HttpRequest<Response>
{
    private final HttpRequest<String> put;


    public UpdateForResponse(StreamableContent content, String etag)
    {
        this.put = new UpdateRequest(content, etag);
    }


    @Override
    public HttpMethod method()
    {
        return put.method();
    }


    @Override
    public Headers headers()
    {
        return put.headers();
    }


    @Override
    public HttpRequestEntity requestEntity()
    {
        return put.requestEntity();
    }


    @Override
    public HttpResponseHandler<Response> responseHandler(HttpResponse response)
    {
        return PutResponse::new;
    }
}
