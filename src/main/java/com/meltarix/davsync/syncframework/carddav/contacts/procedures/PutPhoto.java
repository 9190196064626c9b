/*
 * Makes the entity's image the vCard's only photo, stored inline as JPEG data.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Photo;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Writes the contact's photo into a vCard.
 */
public final class PutPhoto implements Procedure<VCard>
{
    private final Photo entity;


    public PutPhoto(Photo entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        // Existing photos are removed first, so at most one remains afterwards; null image data
        // leaves the vCard with none.
        card.getPhotos().clear();
        if (entity.imageData() != null)
        {
            card.addPhoto(new ezvcard.property.Photo(entity.imageData(), ezvcard.parameter.ImageType.JPEG));
        }
    }
}
