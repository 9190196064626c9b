/*
 * Appends one EMAIL property with the entity's value to the vCard, leaving any existing addresses
 * in place.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Email;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's e-mail address to a vCard.
 */
public final class AddEmail implements Procedure<VCard>
{
    private final Email entity;


    public AddEmail(Email entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.addEmail(entity.value());
    }
}
