/*
 * Holds a contact's photo as a URI and as raw image bytes. Its id comes from a named type that is
 * keyed by neither of them.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.Type;
import com.meltarix.davsync.syncframework.defaults.NamedType;

import java.net.URI;

/**
 * The Photo of a contact.
 */
public interface Photo extends Entity<Photo>
{
    Type<Photo> TYPE = new NamedType<>("Photo");

    URI photoUri();

    byte[] imageData();

    @Override
    default Id<Photo> id()
    {
        return TYPE.idOf(this);
    }
}
