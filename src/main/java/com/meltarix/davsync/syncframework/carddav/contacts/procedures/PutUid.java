/*
 * Sets the vCard's UID to the entity's UID, replacing any earlier one.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Uid;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Writes the contact's UID into a vCard.
 */
public final class PutUid implements Procedure<VCard>
{
    private final Uid entity;


    public PutUid(Uid entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.setUid(new ezvcard.property.Uid(entity.uid()));
    }
}
