/*
 * Computes, on every read, the lowercase hex SHA-1 of a contact data row's photo bytes and exposes
 * it as a CharSequence; length, charAt and subSequence each rebuild the full string through
 * toString.
 */
package com.meltarix.davsync.syncframework.defaults;

import android.provider.ContactsContract;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.jems.single.elementary.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


/**
 * The hex SHA-1 hash of a photo row's image, as kept in DATA_SYNC3 when the photo was last synced.
 */
public final class PhotoHash implements CharSequence
{
    private final RowDataSnapshot<ContactsContract.Data> row;


    public PhotoHash(RowDataSnapshot<ContactsContract.Data> row)
    {
        this.row = row;
    }


    @Override
    public int length()
    {
        return toString().length();
    }


    @Override
    public char charAt(int index)
    {
        return toString().charAt(index);
    }


    @Override
    public CharSequence subSequence(int start, int end)
    {
        return toString().subSequence(start, end);
    }


    @Override
    public String toString()
    {
        // A row without photo bytes is hashed as an empty array rather than failing.
        byte[] photo = row.byteData(ContactsContract.CommonDataKinds.Photo.PHOTO).isPresent()
                ? row.byteData(ContactsContract.CommonDataKinds.Photo.PHOTO).value() : new byte[0];
        byte[] digest = new Digest(() -> {
            try
            {
                return MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException e)
            {
                // Wraps the checked exception so the lambda can still supply the MessageDigest.
                throw new IllegalStateException(e);
            }
        }, () -> photo).value();
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
        {
            // Each byte becomes two hex digits, negative bytes included (-1 gives ff), so the
            // 20-byte digest yields 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
