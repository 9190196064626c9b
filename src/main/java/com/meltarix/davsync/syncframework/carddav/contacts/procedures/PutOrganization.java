/*
 * Sets the vCard's ORG to the entity's value as one organization name, replacing any earlier ORG.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Organization;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Writes the contact's organization into a vCard.
 */
public final class PutOrganization implements Procedure<VCard>
{
    private final Organization entity;


    public PutOrganization(Organization entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        card.setOrganization(entity.value());
    }
}
