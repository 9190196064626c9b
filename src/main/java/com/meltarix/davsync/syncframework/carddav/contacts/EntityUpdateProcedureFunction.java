/*
 * Maps a contact entity to a procedure that writes that entity into an ezvcard VCard, choosing the
 * procedure by the type in the entity's id. The constructor hands a Switch of cases to
 * DelegatingFunction, so calling this function runs the Switch on the entity. Each CaseType pairs
 * one entity type with a factory that casts the entity to that type's class and wraps it in an Add
 * or Put procedure. A Default case throws for any type not listed.
 */
package com.meltarix.davsync.syncframework.carddav.contacts;

import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddAddress;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddEmail;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddGroupMembership;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddIm;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddNote;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddPhone;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.AddUrl;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutBirthday;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutName;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutNickname;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutOrganization;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutPhoto;
import com.meltarix.davsync.syncframework.carddav.contacts.procedures.PutUid;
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
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.contracts.contacts.Url;
import com.meltarix.davsync.syncframework.defaults.Default;
import com.meltarix.davsync.syncframework.defaults.DelegatingFunction;
import com.meltarix.davsync.syncframework.defaults.Switch;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Type;

import ezvcard.VCard;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.procedure.Procedure;

public final class EntityUpdateProcedureFunction extends DelegatingFunction<Entity<?>, Procedure<? super VCard>>
{

    public EntityUpdateProcedureFunction()
    {
        // Address, email, group membership, IM, note, phone and URL get Add procedures, while
        // birthday, name, nickname, organization, photo and UID get Put procedures. What each one
        // does to the VCard is defined in those classes.
        super(new Switch<>(
                new CaseType(Address.TYPE, entity -> new AddAddress((Address) entity)),
                new CaseType(Birthday.TYPE, entity -> new PutBirthday((Birthday) entity)),
                new CaseType(Email.TYPE, entity -> new AddEmail((Email) entity)),
                new CaseType(GroupMembership.TYPE, entity -> new AddGroupMembership((GroupMembership) entity)),
                new CaseType(Im.TYPE, entity -> new AddIm((Im) entity)),
                new CaseType(Name.TYPE, entity -> new PutName((Name) entity)),
                new CaseType(Nickname.TYPE, entity -> new PutNickname((Nickname) entity)),
                new CaseType(Note.TYPE, entity -> new AddNote((Note) entity)),
                new CaseType(Organization.TYPE, entity -> new PutOrganization((Organization) entity)),
                new CaseType(Phone.TYPE, entity -> new AddPhone((Phone) entity)),
                new CaseType(Photo.TYPE, entity -> new PutPhoto((Photo) entity)),
                new CaseType(Uid.TYPE, entity -> new PutUid((Uid) entity)),
                new CaseType(Url.TYPE, entity -> new AddUrl((Url) entity)),
                new Default<>(entity -> {
                    // Any entity whose id type matches none of the cases above fails here with an
                    // IllegalArgumentException naming that type.
                    throw new IllegalArgumentException(String.format("Unknown entity type %s", entity.id().type()));
                })));
    }

    /**
     * Matches an entity by the type in its id and builds its procedure. The cast inside each
     * factory holds only for entities that passed this case's type check.
     */
    private final static class CaseType implements Switch.Case<Entity<?>, Procedure<VCard>>
    {
        private final Type<?> type;
        private final Function<? super Entity<?>, Procedure<VCard>> updateProcedure;

        private CaseType(Type<?> type, Function<? super Entity<?>, Procedure<VCard>> updateProcedure)
        {
            this.type = type;
            this.updateProcedure = updateProcedure;
        }

        @Override
        public boolean satisfiedBy(Entity<?> value)
        {
            // The case type is the receiver of equals, so an entity id with a null type does not
            // throw here and simply matches nothing.
            return type.equals(value.id().type());
        }

        @Override
        public Procedure<VCard> value(Entity<?> value)
        {
            // The type check is not repeated here, so a non-matching entity makes the factory's
            // cast throw ClassCastException.
            return updateProcedure.value(value);
        }
    }
}
