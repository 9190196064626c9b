/*
 * Exposes a contacts photo Data row as a Photo: a URI stored in the row's data_sync1 and image
 * bytes read through a caller-supplied function that opens a file descriptor for the row's
 * photo_uri. The bytes are not cached, so each imageData call opens and reads the stream again.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.entities;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Photo;
import com.meltarix.davsync.syncframework.defaults.Nullable;
import com.meltarix.davsync.syncframework.model.Id;

import ezvcard.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.decorators.MapCollapsed;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.decorators.Sieved;
import org.dmfs.jems.single.combined.Backed;

import timber.log.Timber;

public final class AndroidPhoto implements Photo {

    private final RowDataSnapshot<ContactsContract.Data> data;
    /**
     * May return an empty optional for a Uri, in which case imageData yields an empty array.
     */
    private final Function<Uri, Optional<AssetFileDescriptor>> photoFunction;

    public AndroidPhoto(RowDataSnapshot<ContactsContract.Data> data, Function<Uri, Optional<AssetFileDescriptor>> photoFunction) {
        this.data = data;
        this.photoFunction = photoFunction;
    }

    @Override
    public URI photoUri() {
        // data_sync1 is parsed with URI.create, and the optional result is unwrapped through
        // Nullable.
        return new Nullable<>(data.data("data_sync1", URI::create)).value();
    }

    @Override
    public byte[] imageData() {
        // photo_uri is read, empty strings are dropped, the rest is parsed to a Uri and passed to
        // photoFunction; a missing column, an empty value or no descriptor all end in the
        // empty-array fallback.
        return new Backed<>(
                new Mapped<>(
                        assetFileDescriptor -> {
                            // try-with-resources closes the stream even when reading fails.
                            try (InputStream is = assetFileDescriptor.createInputStream()) {
                                return IOUtils.toByteArray(is);
                            } catch (IOException e) {
                                // A read error is only logged and returns an empty array, the same
                                // result as having no photo at all.
                                Timber.d(e, "Unable to load photo data");
                                return new byte[0];
                            }
                        },
                        new MapCollapsed<>(
                                photoFunction,
                                new Mapped<>(
                                        Uri::parse,
                                        new Sieved<>(
                                                s -> !s.isEmpty(),
                                                data.data("photo_uri", String::valueOf))))
                ),
                new byte[]{}).value();
    }

    @Override
    public Id<Photo> id() {
        return TYPE.idOf(this);
    }
}
