/*
 * Appends one URL property with the entity's value to the vCard; earlier URLs stay.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Url;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's web site to a vCard.
 */
public final class AddUrl implements Procedure<VCard>
{
    private final Url entity;


    public AddUrl(Url entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.addUrl(entity.value());
    }
}
