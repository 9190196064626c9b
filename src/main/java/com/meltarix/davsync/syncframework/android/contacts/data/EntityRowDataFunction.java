/*
 * Converts a sync-model entity into the contacts Data row values that represent it, choosing the
 * converter by the type carried in the entity's id. A Switch holds one CaseOfType per supported
 * contact type, each pairing a Type with a row-data constructor, and a default case that throws
 * for any other entity. The shared INSTANCE is used by UpdateDataBatch to build the values of each
 * Put.
 */
package com.meltarix.davsync.syncframework.android.contacts.data;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.AddressRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.BirthdayRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.EmailRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.GroupMembershipRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.ImRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.NameRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.NicknameRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.NoteRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.OrganizationRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.PhoneRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.PhotoRowData;
import com.meltarix.davsync.syncframework.android.contacts.data.rowdata.UrlRowData;
import com.meltarix.davsync.syncframework.contracts.contacts.Address;
import com.meltarix.davsync.syncframework.contracts.contacts.Birthday;
import com.meltarix.davsync.syncframework.contracts.contacts.Email;
import com.meltarix.davsync.syncframework.contracts.contacts.GroupMembership;
import com.meltarix.davsync.syncframework.contracts.contacts.Im;
import com.meltarix.davsync.syncframework.contracts.contacts.Name;
import com.meltarix.davsync.syncframework.contracts.contacts.Nickname;
import com.meltarix.davsync.syncframework.contracts.contacts.Note;
import com.meltarix.davsync.syncframework.contracts.contacts.Organization;
import com.meltarix.davsync.syncframework.contracts.contacts.Phone;
import com.meltarix.davsync.syncframework.contracts.contacts.Photo;
import com.meltarix.davsync.syncframework.contracts.contacts.Url;
import com.meltarix.davsync.syncframework.defaults.Default;
import com.meltarix.davsync.syncframework.defaults.DelegatingFunction;
import com.meltarix.davsync.syncframework.defaults.Switch;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Type;

import org.dmfs.android.contentpal.RowData;
import org.dmfs.jems.function.Function;

public final class EntityRowDataFunction extends DelegatingFunction<Entity<?>, RowData<ContactsContract.Data>> {

    /**
     * Shared instance; the cases hold only fixed types and constructor references, so one instance
     * can serve all callers.
     */
    public final static EntityRowDataFunction INSTANCE = new EntityRowDataFunction();

    public EntityRowDataFunction() {
        // A contact type missing from this list is not converted but reaches the default case and
        // throws.
        super(new Switch<>(
                new CaseOfType<>(Address.TYPE, AddressRowData::new),
                new CaseOfType<>(Birthday.TYPE, BirthdayRowData::new),
                new CaseOfType<>(Email.TYPE, EmailRowData::new),
                new CaseOfType<>(GroupMembership.TYPE, GroupMembershipRowData::new),
                new CaseOfType<>(Im.TYPE, ImRowData::new),
                new CaseOfType<>(Name.TYPE, NameRowData::new),
                new CaseOfType<>(Nickname.TYPE, NicknameRowData::new),
                new CaseOfType<>(Note.TYPE, NoteRowData::new),
                new CaseOfType<>(Organization.TYPE, OrganizationRowData::new),
                new CaseOfType<>(Phone.TYPE, PhoneRowData::new),
                new CaseOfType<>(Photo.TYPE, PhotoRowData::new),
                new CaseOfType<>(Url.TYPE, UrlRowData::new),
                new Default<>(entity -> {
                    // Reached only when no case above matched; the message carries the entity's id
                    // to identify the unsupported type.
                    throw new IllegalArgumentException("Unsupported Entity " + entity.id());
                })
        ));
    }

    /**
     * A Case instance for a given type
     *
     * @param <T> The type
     */
    private static final class CaseOfType<T> implements Switch.Case<Entity<?>, RowData<ContactsContract.Data>> {

        /**
         * Compared with the type of the entity's id to decide whether this case applies.
         */
        private final Type<T> type;
        /**
         * Builds the Data row values from the entity once it has been cast to the case's type.
         */
        private final Function<? super T, ? extends RowData<ContactsContract.Data>> rowdataFunction;

        private CaseOfType(Type<T> type, Function<? super T, ? extends RowData<ContactsContract.Data>> rowdataFunction) {
            this.type = type;
            this.rowdataFunction = rowdataFunction;
        }

        @Override
        public RowData<ContactsContract.Data> value(Entity<?> entity) {
            // The cast is unchecked and relies on the entity's id type equalling this case's type,
            // as satisfiedBy tests; the entity classes shown create their ids with
            // TYPE.idOf(this), so the id type matches the interface they implement.
            return rowdataFunction.value((T) entity);
        }

        @Override
        public boolean satisfiedBy(Entity<?> entity) {
            // Matching uses equals on the Type objects, not an instanceof check on the entity
            // itself.
            return type.equals(entity.id().type());
        }
    }
}
