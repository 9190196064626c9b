package com.meltarix.davsync.syncframework.defaults;

import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.android.contentpal.RowSnapshot;
import org.dmfs.iterables.decorators.DelegatingIterable;
import org.dmfs.jems.iterable.adapters.PresentValues;
import org.dmfs.jems.iterable.decorators.Mapped;
import org.dmfs.jems.optional.decorators.MapCollapsed;
import org.dmfs.jems.optional.decorators.Sieved;
import org.dmfs.jems.optional.elementary.Present;
import org.dmfs.jems.single.combined.Backed;

/**
 * An {@link Iterable} that filters all supported {@link RowSnapshot}s based on their {@link ContactsContract.Data#DATA_VERSION data version} field, i.e. only rows from {@link
 * ContactsContract.Data} tables that are marked as modified are returned, all other rows are filtered out.
 */
public final class Modified extends DelegatingIterable<RowSnapshot<Data>>
{
    /**
     * A row counts as modified when its DATA_VERSION differs from the version stored in
     * DATA_SYNC2. A missing DATA_SYNC2 becomes an empty string, which no data version equals, so
     * never-synced rows count as modified. Photo rows whose stored hash still matches are treated
     * as unmodified.
     */
    public Modified(Iterable<RowSnapshot<Data>> raw)
    {
        super(new PresentValues<>(new Mapped<>(rowSnapshot -> new org.dmfs.jems.optional.decorators.Mapped<>(
                ignored -> rowSnapshot,
                new Sieved<>(
                        // rows whose data version still equals the synced version are unmodified
                        syncedVersion -> !rowSnapshot.values().data(Data.DATA_VERSION, syncedVersion::equals)
                                .value()
                                && !photoHashMatches(rowSnapshot.values()),
                        new Present<>(new Backed<>(rowSnapshot.values().data(Data.SYNC2, v -> v), "").value())
                )
        ), raw)));
    }

    /**
     * True only for photo rows whose DATA_SYNC3 equals the hash of the current photo. Other
     * mimetypes and missing fields give false.
     */
    private static boolean photoHashMatches(RowDataSnapshot<Data> raw)
    {
        return new Backed<>(new MapCollapsed<>(ignored -> raw.data(Data.SYNC3, dataSync3 -> TextUtils.equals(dataSync3, new PhotoHash(raw))),
                new Sieved<>(isPhoto -> isPhoto,
                        raw.data(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE::equals))), false).value();
    }
}
