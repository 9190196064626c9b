package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import com.meltarix.davsync.syncframework.model.Entity;
import com.meltarix.davsync.syncframework.model.HashId;
import com.meltarix.davsync.syncframework.model.Id;


/**
 * The entities of a vCard; changing them changes the vCard.
 */
public interface VCardAdapter extends Iterable<Entity<?>>
{
    void delete(Id<?> id);

    void delete(HashId hashId);

    void update(Entity<?> entity);

    boolean contains(Id<?> id);
}
