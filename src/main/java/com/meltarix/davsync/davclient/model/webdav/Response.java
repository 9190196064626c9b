package com.meltarix.davsync.davclient.model.webdav;

import org.dmfs.httpessentials.HttpStatus;

import java.net.URI;
import java.util.List;


/**
 * One response of a WebDAV multistatus: a resource with its status or its properties.
 */
public interface Response
{
    URI href() throws IllegalStateException;

    List<URI> hrefs() throws IllegalStateException;

    /**
     * The status of the response; {@link HttpStatus#NONE} where it carries properties.
     */
    HttpStatus status();

    <T> HttpStatus propertyStatus(PropertyType<T> propertyType) throws IllegalStateException;

    <T> T propertyValue(PropertyType<T> propertyType) throws IllegalStateException;
}
