/*
 * Presents a VCard as sync entities and edits it in place. entities() rebuilds, on every call, a
 * list that pairs each entity with the vCard property or CATEGORIES value it came from. Iteration,
 * lookup and deletion all work on that fresh list, so they see the vCard's current state. update
 * deletes every entity with the given entity's id, then lets EntityUpdateProcedureFunction write
 * the new one into the vCard.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import com.meltarix.davsync.syncframework.carddav.contacts.EntityUpdateProcedureFunction;
import com.meltarix.davsync.syncframework.contracts.contacts.Address;
import com.meltarix.davsync.syncframework.contracts.contacts.Email;
import com.meltarix.davsync.syncframework.contracts.contacts.GroupMembership;
import com.meltarix.davsync.syncframework.contracts.contacts.Im;
import com.meltarix.davsync.syncframework.contracts.contacts.Name;
import com.meltarix.davsync.syncframework.contracts.contacts.Nickname;
import com.meltarix.davsync.syncframework.contracts.contacts.Note;
import com.meltarix.davsync.syncframework.contracts.contacts.Organization;
import com.meltarix.davsync.syncframework.contracts.contacts.Phone;
import com.meltarix.davsync.syncframework.contracts.contacts.Uid;
import com.meltarix.davsync.syncframework.contracts.contacts.Url;
import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;

import org.dmfs.jems.function.FragileFunction;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ezvcard.VCard;
import ezvcard.property.VCardProperty;


/**
 * The entities of a vCard: formatted name, phone numbers, e-mail addresses, birthday, photo, categories as groups,
 * UID, nickname, notes, organization, web sites, instant messaging and addresses. Updating an entity replaces the
 * vCard properties it came from.
 */
public final class SimpleVCardAdapter implements VCardAdapter
{
    /**
     * Changed in place by delete and update; the adapter holds no other state.
     */
    private final VCard vCard;
    /**
     * Passed on to every VCardPhoto; it maps a URI to image bytes and may throw.
     */
    private final FragileFunction<URI, byte[], Exception> photoLoader;


    public SimpleVCardAdapter(VCard vCard, FragileFunction<URI, byte[], Exception> photoLoader)
    {
        this.vCard = vCard;
        this.photoLoader = photoLoader;
    }


    @Override
    public Iterator<Entity<?>> iterator()
    {
        // A snapshot: entities added or removed later don't show in an iterator already handed
        // out.
        List<Entity<?>> entities = new ArrayList<>();
        for (PropertyEntity entity : entities())
        {
            entities.add(entity.entity);
        }
        return entities.iterator();
    }


    @Override
    public void delete(Id<?> id)
    {
        // Removes every match, not just the first. The list was built before the loop, so removing
        // from the vCard doesn't disturb the iteration.
        for (PropertyEntity entity : entities())
        {
            if (entity.entity.id().equals(id))
            {
                remove(entity);
            }
        }
    }


    @Override
    public void delete(HashId hashId)
    {
        for (PropertyEntity entity : entities())
        {
            // Same as above, but matching the hash of each id.
            if (entity.entity.id().hashId().equals(hashId))
            {
                remove(entity);
            }
        }
    }


    @Override
    public void update(Entity<?> entity)
    {
        // Deleting first removes the properties behind the old entity with this id before the new
        // one is written into the vCard.
        delete(entity.id());
        new EntityUpdateProcedureFunction().value(entity).process(vCard);
    }


    @Override
    public boolean contains(Id<?> id)
    {
        for (PropertyEntity entity : entities())
        {
            if (entity.entity.id().equals(id))
            {
                return true;
            }
        }
        return false;
    }


    private void remove(PropertyEntity entity)
    {
        // Category entities are removed by value from the CATEGORIES list, one equal value per
        // call; every other entity removes its whole property.
        if (entity.category != null)
        {
            vCard.getCategories().getValues().remove(entity.category);
        }
        else
        {
            vCard.removeProperty(entity.property);
        }
    }


    /**
     * Entities come in a fixed order: name, phones, e-mails, birthday, photos, categories, UID,
     * nickname, notes, organization, URLs, IMPP and addresses. The iterator hands them on in that
     * order.
     */
    private List<PropertyEntity> entities()
    {
        List<PropertyEntity> result = new ArrayList<>();
        if (vCard.getFormattedName() != null)
        {
            // The lambda reads FN when value() is called rather than now, so it shows the vCard as
            // it is at that moment.
            result.add(new PropertyEntity(vCard.getFormattedName(), (Name) () -> vCard.getFormattedName().getValue()));
        }
        for (ezvcard.property.Telephone telephone : vCard.getTelephoneNumbers())
        {
            // A TEL given as a URI rather than as text is handed on as the URI's string.
            result.add(new PropertyEntity(telephone, (Phone) () -> telephone.getText() != null ? telephone.getText() : String.valueOf(telephone.getUri())));
        }
        for (ezvcard.property.Email email : vCard.getEmails())
        {
            result.add(new PropertyEntity(email, (Email) email::getValue));
        }
        // A birthday given as free text has no day and month to hand on.
        if (vCard.getBirthday() != null && (vCard.getBirthday().getDate() != null || vCard.getBirthday().getPartialDate() != null))
        {
            result.add(new PropertyEntity(vCard.getBirthday(), new VCardBirthday(vCard.getBirthday())));
        }
        for (ezvcard.property.Photo photo : vCard.getPhotos())
        {
            result.add(new PropertyEntity(photo, new VCardPhoto(photoLoader, photo)));
        }
        if (vCard.getCategories() != null)
        {
            for (String category : vCard.getCategories().getValues())
            {
                // Each category value is an entity of its own, tied to the string rather than to
                // the CATEGORIES property.
                result.add(new PropertyEntity(category, (GroupMembership) () -> category));
            }
        }
        if (vCard.getUid() != null)
        {
            result.add(new PropertyEntity(vCard.getUid(), (Uid) () -> vCard.getUid().getValue()));
        }
        if (vCard.getNickname() != null)
        {
            // Several nicknames become one value; for example, Bob and Bobby give "Bob, Bobby".
            result.add(new PropertyEntity(vCard.getNickname(), (Nickname) () -> String.join(", ", vCard.getNickname().getValues())));
        }
        for (ezvcard.property.Note note : vCard.getNotes())
        {
            result.add(new PropertyEntity(note, (Note) note::getValue));
        }
        if (vCard.getOrganization() != null)
        {
            // ORG values, such as a company and a department, are joined the same way.
            result.add(new PropertyEntity(vCard.getOrganization(), (Organization) () -> String.join(", ", vCard.getOrganization().getValues())));
        }
        for (ezvcard.property.Url url : vCard.getUrls())
        {
            result.add(new PropertyEntity(url, (Url) url::getValue));
        }
        for (ezvcard.property.Impp impp : vCard.getImpps())
        {
            // String.valueOf turns a missing URI into the text null rather than throwing.
            result.add(new PropertyEntity(impp, (Im) () -> String.valueOf(impp.getUri())));
        }
        for (ezvcard.property.Address address : vCard.getAddresses())
        {
            // Only the street part of each ADR is handed on.
            result.add(new PropertyEntity(address, (Address) address::getStreetAddress));
        }
        return result;
    }


    /**
     * An entity with the vCard property (or category) it came from.
     */
    private static final class PropertyEntity
    {
        /**
         * Exactly one of property and category is set, as the two constructors ensure; remove
         * relies on this to choose how to delete.
         */
        private final VCardProperty property;
        private final String category;
        private final Entity<?> entity;


        private PropertyEntity(VCardProperty property, Entity<?> entity)
        {
            this.property = property;
            this.category = null;
            this.entity = entity;
        }


        private PropertyEntity(String category, Entity<?> entity)
        {
            this.property = null;
            this.category = category;
            this.entity = entity;
        }
    }
}
