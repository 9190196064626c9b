/*
 * Sets the vCard's NICKNAME to the entity's value as a single nickname, replacing any earlier one.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Nickname;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Writes the contact's nickname into a vCard.
 */
public final class PutNickname implements Procedure<VCard>
{
    private final Nickname entity;


    public PutNickname(Nickname entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.setNickname(entity.value());
    }
}
