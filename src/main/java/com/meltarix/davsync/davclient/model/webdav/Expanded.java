/*
 * Flattens an iterator of multistatus pages into one iterator of responses. The next page is
 * pulled only when the current one is used up.
 */
package com.meltarix.davsync.davclient.model.webdav;

import org.dmfs.iterators.AbstractBaseIterator;

import java.util.Collections;
import java.util.Iterator;


/**
 * The {@link Response}s of the given multistatus pages, one after the other.
 */
public final class Expanded extends AbstractBaseIterator<Response>
{
    private final Iterator<? extends Iterable<Response>> pages;
    /**
     * Starts empty, so the first hasNext pulls the first page.
     */
    private Iterator<Response> current = Collections.emptyIterator();


    public Expanded(Iterator<? extends Iterable<Response>> pages)
    {
        this.pages = pages;
    }


    @Override
    public boolean hasNext()
    {
        // Loops rather than taking a single page, so empty pages are skipped: pages of 2, 0 and 1
        // responses yield 3.
        while (!current.hasNext() && pages.hasNext())
        {
            current = pages.next().iterator();
        }
        return current.hasNext();
    }


    @Override
    public Response next()
    {
        // Moves to a non-empty page first; when none is left, current.next throws, as the Iterator
        // contract requires.
        hasNext();
        return current.next();
    }
}
