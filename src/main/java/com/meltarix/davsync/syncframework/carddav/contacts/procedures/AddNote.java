/*
 * Appends one NOTE property with the entity's text to the vCard, keeping any notes already there.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Note;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's note to a vCard.
 */
public final class AddNote implements Procedure<VCard>
{
    private final Note entity;


    public AddNote(Note entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.addNote(entity.value());
    }
}
