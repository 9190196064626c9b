/*
 * Appends one TEL property, with the entity's number as text, to the vCard; existing numbers stay.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Phone;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's phone number to a vCard.
 */
public final class AddPhone implements Procedure<VCard>
{
    private final Phone entity;


    public AddPhone(Phone entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.addTelephoneNumber(entity.value());
    }
}
