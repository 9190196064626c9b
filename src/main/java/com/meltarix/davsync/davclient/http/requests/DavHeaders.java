/*
 * Defines ETag, If-Match and If-None-Match as single-valued string headers for the request classes
 * of this package. It also adapts a StreamableContent to the HTTP client's request entity. The
 * entity reports the content's media type, declares no length, and writes by calling the content's
 * writeTo each time it is asked.
 */
package com.meltarix.davsync.davclient.http.requests;

import com.meltarix.davsync.davclient.StreamableContent;
import com.meltarix.davsync.davclient.http.headers.PlainStringHeaderConverter;

import org.dmfs.httpessentials.client.HttpRequestEntity;
import org.dmfs.httpessentials.headers.BasicSingletonHeaderType;
import org.dmfs.httpessentials.headers.SingletonHeaderType;
import org.dmfs.httpessentials.types.MediaType;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;

import java.io.IOException;
import java.io.OutputStream;


/**
 * The conditional request headers and the ETag header, and a {@link StreamableContent} as request entity.
 */
final class DavHeaders
{
    /**
     * Singleton header types carry one string value per header.
     */
    static final SingletonHeaderType<String> ETAG = new BasicSingletonHeaderType<>("ETag", new PlainStringHeaderConverter());
    static final SingletonHeaderType<String> IF_MATCH = new BasicSingletonHeaderType<>("If-Match", new PlainStringHeaderConverter());
    static final SingletonHeaderType<String> IF_NONE_MATCH = new BasicSingletonHeaderType<>("If-None-Match", new PlainStringHeaderConverter());


    private DavHeaders()
    {
    }


    static HttpRequestEntity entity(StreamableContent content)
    {
        return new HttpRequestEntity()
        {
            @Override
            public Optional<MediaType> contentType()
            {
                return new Present<>(content.contentType());
            }


            @Override
            public Optional<Long> contentLength()
            {
                // The length is unknown, so the content is streamed rather than measured first.
                return Absent.absent();
            }


            @Override
            public void writeContent(OutputStream outputStream) throws IOException
            {
                // Each call writes the content anew, and nothing is buffered here.
                content.writeTo(outputStream);
            }
        };
    }
}
