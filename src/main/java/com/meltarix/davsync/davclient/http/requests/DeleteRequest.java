/*
 * Builds a conditional DELETE with the caller's ETag in If-Match and an empty body, and turns the
 * server's status into the Boolean result. NOT FOUND is checked first because it is not a success
 * status either, and would otherwise surface as an UnexpectedStatusException. Any other status
 * that is not a success throws UnexpectedStatusException, including PRECONDITION FAILED when the
 * ETag no longer matches.
 */
package com.meltarix.davsync.davclient.http.requests;

import org.dmfs.httpessentials.HttpMethod;
import org.dmfs.httpessentials.HttpStatus;
import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.client.HttpResponse;
import org.dmfs.httpessentials.client.HttpResponseHandler;
import org.dmfs.httpessentials.entities.EmptyHttpRequestEntity;
import org.dmfs.httpessentials.exceptions.NotFoundException;
import org.dmfs.httpessentials.exceptions.UnexpectedStatusException;
import org.dmfs.httpessentials.headers.EmptyHeaders;
import org.dmfs.httpessentials.headers.Headers;


/**
 * Deletes a resource of the given ETag (DELETE with If-Match). A missing resource throws {@link NotFoundException}.
 */
public final class DeleteRequest implements HttpRequest<Boolean>
{
    /**
     * The ETag sent in If-Match, so the server deletes only while the resource still has it.
     */
    private final String etag;


    public DeleteRequest(String etag)
    {
        this.etag = etag;
    }


    @Override
    public HttpMethod method()
    {
        return HttpMethod.DELETE;
    }


    @Override
    public Headers headers()
    {
        return EmptyHeaders.INSTANCE.withHeader(DavHeaders.IF_MATCH.entity(etag));
    }


    @Override
    public HttpRequestEntity requestEntity()
    {
        return EmptyHttpRequestEntity.INSTANCE;
    }


    @Override
    public HttpResponseHandler<Boolean> responseHandler(HttpResponse response)
    {
        // The handler reads the response it is handed and ignores the argument of responseHandler.
        // Every path either throws or returns true, so a false result never occurs.
        return r -> {
            if (HttpStatus.NOT_FOUND.equals(r.status()))
            {
                throw new NotFoundException(r.requestUri());
            }
            if (!r.status().isSuccess())
            {
                throw new UnexpectedStatusException(r.status());
            }
            return true;
        };
    }
}
