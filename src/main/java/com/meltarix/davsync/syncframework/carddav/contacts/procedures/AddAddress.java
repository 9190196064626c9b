/*
 * Adds one ADR property, built from the Address entity's value, to a vCard.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Address;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's address to a vCard.
 */
public final class AddAddress implements Procedure<VCard>
{
    private final Address entity;


    public AddAddress(Address entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        ezvcard.property.Address address = new ezvcard.property.Address();
        // The whole value goes into the street part, and the other address parts stay empty.
        address.setStreetAddress(entity.value());
        card.addAddress(address);
    }
}
