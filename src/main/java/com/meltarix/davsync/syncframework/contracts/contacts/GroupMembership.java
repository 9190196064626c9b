/*
 * Holds the name of a group a contact belongs to. Its id comes from a value type whose key
 * function reads that group name.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.ValueType;

/**
 * The GroupMembership of a contact.
 */
public interface GroupMembership extends Entity<GroupMembership>
{
    Type<GroupMembership> TYPE = new ValueType<>("GroupMembership", GroupMembership::groupName);

    String groupName();

    @Override
    default Id<GroupMembership> id()
    {
        return TYPE.idOf(this);
    }
}
