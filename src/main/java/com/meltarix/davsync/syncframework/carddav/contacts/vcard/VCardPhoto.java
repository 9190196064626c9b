/*
 * Exposes an ezvcard photo property as a Photo: a photo referenced by URL is fetched through the
 * supplied function and reshaped, while an inline photo is returned as its embedded bytes.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import com.meltarix.davsync.syncframework.contracts.contacts.Photo;
import com.meltarix.davsync.syncframework.model.Id;

import java.net.URI;

import org.dmfs.jems.function.FragileFunction;

import timber.log.Timber;

public final class VCardPhoto implements Photo
{
    private final ezvcard.property.Photo photo;
    private final FragileFunction<URI, byte[], Exception> photoFunction;

    public VCardPhoto(FragileFunction<URI, byte[], Exception> photoFunction, ezvcard.property.Photo photo)
    {
        this.photo = photo;
        this.photoFunction = photoFunction;
    }

    @Override
    public Id<Photo> id()
    {
        return TYPE.idOf(this);
    }

    @Override
    public URI photoUri()
    {
        String url = this.photo.getUrl();
        // A property without a URL yields null, which imageData uses to pick the inline-data
        // branch.
        return url == null ? null : URI.create(url);
    }

    @Override
    public byte[] imageData()
    {
        URI uri = photoUri();
        if (uri != null)
        {
            try {
                // The fetched image is clipped to a square and then scaled to fit within 720 by
                // 720 before it is encoded.
                PhotoEditor photoEditor = new PhotoEditor(this.photoFunction.value(uri));
                photoEditor.clipToSquare();
                photoEditor.fit(720, 720);
                return photoEditor.getCroppedPhotoData(90);
            } catch (Exception e) {
                Timber.e(e, "Could not load photo from %s", photoUri());
                return null;
            }
        }
        else
        {
            return this.photo.getData();
        }
    }
}
