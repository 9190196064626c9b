/*
 * Wraps one vCard as a request body of media type text/vcard, which ez-vcard writes straight into
 * the request stream.
 */
package com.meltarix.davsync.davclient;

import org.dmfs.httpessentials.types.MediaType;
import org.dmfs.httpessentials.types.StructuredMediaType;

import java.io.IOException;
import java.io.OutputStream;

import ezvcard.Ezvcard;
import ezvcard.VCard;


/**
 * A vCard as a request body.
 */
public final class VCardContent implements StreamableContent
{
    public static final MediaType MEDIA_TYPE = new StructuredMediaType("text", "vcard");

    private final VCard vCard;


    public VCardContent(VCard vCard)
    {
        this.vCard = vCard;
    }


    @Override
    public MediaType contentType()
    {
        return MEDIA_TYPE;
    }


    @Override
    public void writeTo(OutputStream outputStream) throws IOException
    {
        // prodId(false) leaves out the PRODID property that ez-vcard would otherwise add.
        Ezvcard.write(vCard).prodId(false).go(outputStream);
    }
}
