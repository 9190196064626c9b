/*
 * One shared projection of the data table for the contact sync. It lists the id, owning raw
 * contact, MIME type, version and sync columns, plus the generic data columns and the photo URI.
 */
package com.meltarix.davsync.syncframework.android.addressbook.backend;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.Projection;
import org.dmfs.android.contentpal.projections.MultiProjection;


/**
 * All data row columns the contact sync reads.
 */
public final class FullDataProjection
{
    /**
     * The generic columns go by their raw names, data1 to data14 and photo_uri, so rows of any
     * MIME type can be read with this one projection.
     */
    public static final Projection<ContactsContract.Data> INSTANCE = new MultiProjection<>(
            ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA_VERSION,
            ContactsContract.Data.SYNC1, ContactsContract.Data.SYNC2, ContactsContract.Data.SYNC3,
            "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13",
            "data14", "data15", "photo_uri");


    /**
     * The class only holds the constant and is never instantiated.
     */
    private FullDataProjection()
    {
    }
}
