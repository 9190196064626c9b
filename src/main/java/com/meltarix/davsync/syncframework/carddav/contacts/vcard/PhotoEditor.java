/*
 * Turns image bytes into a JPEG. The bytes are decoded once; the image can then be cropped to a
 * centred square and shrunk to fit before it is compressed.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;


/**
 * Crops and scales a photo.
 */
final class PhotoEditor
{
    /**
     * Each step replaces this bitmap, so the steps take effect in the order they are called.
     */
    private Bitmap bitmap;


    PhotoEditor(byte[] data)
    {
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    void clipToSquare()
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centred crop: a 400×300 image gives a size of 300 and offsets of (50, 0).
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }


    void fit(int maxWidth, int maxHeight)
    {
        // Never enlarges: fitting 1000×500 into 200×200 gives a scale of 0.2, so the result is
        // 200×100.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
    }


    byte[] getCroppedPhotoData(int quality)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is the JPEG quality, from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
