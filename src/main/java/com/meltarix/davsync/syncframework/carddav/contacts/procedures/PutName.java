/*
 * Sets the vCard's FN to the entity's name, replacing any formatted name already there.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Name;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Writes the contact's name into a vCard.
 */
public final class PutName implements Procedure<VCard>
{
    private final Name entity;


    public PutName(Name entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.setFormattedName(entity.value());
    }
}
