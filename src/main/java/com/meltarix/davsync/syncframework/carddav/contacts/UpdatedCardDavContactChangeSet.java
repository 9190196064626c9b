/*
 * Describes a contact changed on the server as a change set. A single composite operation updates
 * the given contact from the VCard adapter and deletes the entities whose ids the adapter no
 * longer contains.
 */
package com.meltarix.davsync.syncframework.carddav.contacts;

import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardAdapter;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.CompositeOperation;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.DeleteEntityOperation;
import com.meltarix.davsync.syncframework.defaults.UpdateOperation;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

import org.dmfs.iterables.decorators.Sieved;

public final class UpdatedCardDavContactChangeSet extends DelegatingChangeSet<Contact>
{

    public UpdatedCardDavContactChangeSet(Id<Contact> id, VCardAdapter vCardAdapter, Directory<Contact> changedContact)
    {
        // The update is listed before the deletion. Sieved keeps only the entity ids of
        // changedContact that the adapter reports as absent, so entities still present in the
        // VCard are not deleted.
        super(() -> id, () -> new TreeTransformation.DelegatingTreeTransformation<>(
                new CompositeOperation(
                    new UpdateOperation(changedContact, vCardAdapter),
                    new DeleteEntityOperation(new Sieved<>(
                        entityId -> !vCardAdapter.contains(entityId)
                        , changedContact)))));
    }
}
