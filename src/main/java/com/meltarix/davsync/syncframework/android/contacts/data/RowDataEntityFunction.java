/*
 * Converts a row of the contacts data table into a sync entity, chosen by the row's MIMETYPE. Most
 * kinds become a one-method entity returning the row's data1 text. Birthdays, photos and group
 * memberships get dedicated Android entities built from the whole row. Event rows of other types,
 * and unknown kinds, give Absent so callers can skip them.
 */
package com.meltarix.davsync.syncframework.android.contacts.data;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.meltarix.davsync.syncframework.android.addressbook.backend.ContactsBackend;
import com.meltarix.davsync.syncframework.android.contacts.data.entities.AndroidBirthday;
import com.meltarix.davsync.syncframework.android.contacts.data.entities.AndroidGroupMembership;
import com.meltarix.davsync.syncframework.android.contacts.data.entities.AndroidPhoto;
import com.meltarix.davsync.syncframework.contracts.contacts.Address;
import com.meltarix.davsync.syncframework.contracts.contacts.Email;
import com.meltarix.davsync.syncframework.contracts.contacts.Im;
import com.meltarix.davsync.syncframework.contracts.contacts.Name;
import com.meltarix.davsync.syncframework.contracts.contacts.Nickname;
import com.meltarix.davsync.syncframework.contracts.contacts.Note;
import com.meltarix.davsync.syncframework.contracts.contacts.Organization;
import com.meltarix.davsync.syncframework.contracts.contacts.Phone;
import com.meltarix.davsync.syncframework.contracts.contacts.Url;
import com.meltarix.davsync.syncframework.model.Entity;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.jems.function.Function;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;


/**
 * The entity of a contact's data row, absent for rows of other kinds.
 */
public final class RowDataEntityFunction implements Function<RowDataSnapshot<ContactsContract.Data>, Optional<Entity<?>>>
{
    private final ContactsBackend backend;


    public RowDataEntityFunction(ContactsBackend backend)
    {
        this.backend = backend;
    }


    @Override
    public Optional<Entity<?>> value(RowDataSnapshot<ContactsContract.Data> row)
    {
        // MIMETYPE must be present; the switch depends on it.
        String mimeType = row.data(ContactsContract.Data.MIMETYPE, v -> v).value();
        // data1 is the generic column that holds the main value of every kind listed below, such
        // as NUMBER for phones or COMPANY for organizations. An absent data1 becomes "".
        String data1 = row.data("data1", v -> v).isPresent() ? row.data("data1", v -> v).value() : "";
        switch (mimeType)
        {
            // Each lambda captures the data1 string read above, not the row, so the entity keeps
            // that value even if the snapshot changes.
            case CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                return new Present<>((Name) () -> data1);
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                return new Present<>((Phone) () -> data1);
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                return new Present<>((Email) () -> data1);
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                return new Present<>((Address) () -> data1);
            case CommonDataKinds.Im.CONTENT_ITEM_TYPE:
                return new Present<>((Im) () -> data1);
            case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                return new Present<>((Nickname) () -> data1);
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                return new Present<>((Note) () -> data1);
            case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                return new Present<>((Organization) () -> data1);
            case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                return new Present<>((Url) () -> data1);
            case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                // The TYPE column is compared as text with the string form of TYPE_BIRTHDAY.
                // Anniversaries and other event types give Absent. This path reads TYPE with
                // value(), so it expects the column to be present.
                return String.valueOf(CommonDataKinds.Event.TYPE_BIRTHDAY).equals(row.data(CommonDataKinds.Event.TYPE, v -> v).value())
                        ? new Present<>(new AndroidBirthday(row)) : new Absent<>();
            case CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
                // The function passed to AndroidPhoto always returns Absent for any uri, so no
                // file descriptor is supplied to it.
                return new Present<>(new AndroidPhoto(row, uri -> new Absent<AssetFileDescriptor>()));
            case CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE:
                // Group membership is the only kind that also needs the backend.
                return new Present<>(new AndroidGroupMembership(backend, row));
            default:
                return new Absent<>();
        }
    }
}
