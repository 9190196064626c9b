/*
 * Holds a contact's organization text. Its id comes from a named type, so no key function reads
 * the organization.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

/**
 * The Organization of a contact.
 */
public interface Organization extends Entity<Organization>
{
    Type<Organization> TYPE = new NamedType<>("Organization");

    String value();

    @Override
    default Id<Organization> id()
    {
        return TYPE.idOf(this);
    }
}
