package com.meltarix.davsync.syncframework.caldav.backend;

import com.meltarix.davsync.davclient.DavProperties;
import com.meltarix.davsync.davclient.http.requests.DeleteRequest;
import com.meltarix.davsync.davclient.model.webdav.ArrayPropTypes;
import com.meltarix.davsync.davclient.model.webdav.Multistatus;
import com.meltarix.davsync.davclient.model.webdav.PropertyType;
import com.meltarix.davsync.davclient.model.webdav.Response;
import com.meltarix.davsync.syncframework.exceptions.EditorException;

import org.dmfs.httpessentials.client.HttpRequest;
import org.dmfs.httpessentials.client.HttpRequestExecutor;
import org.dmfs.httpessentials.exceptions.NotFoundException;
import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.jems.procedure.Procedure;
import org.dmfs.jems.single.Single;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;


/**
 * A CalDAV calendar on the server: its events read through REPORTs, and the changes to send, which run in order on
 * {@link #flush()}. Locations are resolved against the calendar's.
 */
public final class DavBackend
{
    private final OkHttpClient client;
    private final HttpRequestExecutor executor;
    private final URI calendar;
    private final Deque<Runnable> requests = new ArrayDeque<>();


    public DavBackend(OkHttpClient client, HttpRequestExecutor executor, URI calendar)
    {
        this.client = client;
        this.executor = executor;
        this.calendar = calendar;
    }


    /**
     * The calendar itself (PROPFIND of depth 0).
     */
    public Response calendar()
    {
        return send(calendar, "PROPFIND", "0", "<d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/></d:prop></d:propfind>").get(0);
    }


    /**
     * The resource at the given location with its ETag and calendar data (calendar-multiget), read when first asked for.
     */
    public Single<Response> resource(URI uri)
    {
        return () -> report(calendar, "calendar-multiget", "<d:href>" + calendar.resolve(uri).getRawPath() + "</d:href>",
                new ArrayPropTypes(DavProperties.GETETAG, DavProperties.CONTENT_TYPE, DavProperties.CALENDAR_DATA)).get(0);
    }


    /**
     * The responses of a CalDAV REPORT of the given kind, body and properties.
     */
    public List<Response> report(URI uri, String report, String body, ArrayPropTypes propTypes)
    {
        StringBuilder props = new StringBuilder();
        for (PropertyType<?> type : propTypes)
        {
            props.append(type == DavProperties.GETETAG ? "<d:getetag/>" : type == DavProperties.CONTENT_TYPE ? "<d:getcontenttype/>" : "<c:calendar-data/>");
        }
        return send(uri, "REPORT", "1", "<c:" + report + " xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\"><d:prop>" + props + "</d:prop>"
                + body + "</c:" + report + ">");
    }


    private List<Response> send(URI uri, String method, String depth, String body)
    {
        Request request = new Request.Builder().url(calendar.resolve(uri).toString()).header("Depth", depth)
                .method(method, RequestBody.create(MediaType.get("application/xml; charset=utf-8"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body))
                .build();
        try (okhttp3.Response response = client.newCall(request).execute())
        {
            if (response.code() != 207)
            {
                throw new IOException(method + " of " + uri + " failed with " + response.code());
            }
            return new Multistatus(calendar, response.body().byteStream()).responses;
        }
        catch (IOException | ProtocolException e)
        {
            throw new RuntimeException("Can't read " + uri, e);
        }
    }


    /**
     * Sends the request the given {@link Single} makes when the requests before it have run, and hands its result to the
     * callback.
     */
    public void request(URI uri, Single<HttpRequest<Response>> request, Procedure<Response> callback)
    {
        requests.add(() -> {
            try
            {
                callback.process(executor.execute(calendar.resolve(uri), request.value()));
            }
            catch (IOException | ProtocolError | ProtocolException e)
            {
                throw new RuntimeException("Request to " + uri + " failed", e);
            }
        });
    }


    /**
     * Deletes the resource of the given ETag; the callback learns whether it was there.
     */
    public void delete(URI uri, Procedure<Boolean> callback, String ifMatch)
    {
        requests.add(() -> {
            boolean deleted;
            try
            {
                deleted = executor.execute(calendar.resolve(uri), new DeleteRequest(ifMatch));
            }
            catch (NotFoundException e)
            {
                deleted = false;
            }
            catch (IOException | ProtocolError | ProtocolException e)
            {
                throw new RuntimeException("Deleting " + uri + " failed", e);
            }
            callback.process(deleted);
        });
    }


    /**
     * Runs the requests, also those their callbacks add.
     */
    public void flush() throws EditorException
    {
        try
        {
            while (!requests.isEmpty())
            {
                requests.poll().run();
            }
        }
        catch (RuntimeException e)
        {
            requests.clear();
            throw new EditorException("Could not send the calendar changes", e);
        }
    }
}
