/*
 * Adds one IMPP property made from the entity's value to the vCard, keeping any IMPP properties
 * already there.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Im;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's instant messaging address to a vCard.
 */
public final class AddIm implements Procedure<VCard>
{
    private final Im entity;


    public AddIm(Im entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.addImpp(new ezvcard.property.Impp(entity.value()));
    }
}
