/*
 * Adds the group name as one more CATEGORIES value of the vCard.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.GroupMembership;

import org.dmfs.jems.procedure.Procedure;

import ezvcard.VCard;


/**
 * Adds the contact's group to the categories of a vCard.
 */
public final class AddGroupMembership implements Procedure<VCard>
{
    private final GroupMembership entity;


    public AddGroupMembership(GroupMembership entity)
    {
        this.entity = entity;
    }


    @Override
    public void process(VCard card)
    {
        // A vCard without CATEGORIES gets an empty one first, so the add below has a list to go
        // into; an existing one keeps its values.
        if (card.getCategories() == null)
        {
            card.setCategories(new ezvcard.property.Categories());
        }
        card.getCategories().getValues().add(entity.groupName());
    }
}
