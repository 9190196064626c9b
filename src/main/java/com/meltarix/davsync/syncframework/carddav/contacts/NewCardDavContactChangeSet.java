/*
 * Describes a contact read from the server as a change set. Its id supplier returns the given
 * contact id, and its transformation puts the entity read through the given VCard adapter.
 */
package com.meltarix.davsync.syncframework.carddav.contacts;

import com.meltarix.davsync.syncframework.carddav.contacts.vcard.VCardAdapter;
import com.meltarix.davsync.syncframework.contracts.contacts.Contact;
import com.meltarix.davsync.syncframework.defaults.DelegatingChangeSet;
import com.meltarix.davsync.syncframework.defaults.PutEntityOperation;
import com.meltarix.davsync.syncframework.model.Id;
import com.meltarix.davsync.syncframework.model.TreeTransformation;

public final class NewCardDavContactChangeSet extends DelegatingChangeSet<Contact>
{

    public NewCardDavContactChangeSet(Id<Contact> id, VCardAdapter vCardAdapter)
    {
        super(() -> id, () -> new TreeTransformation.DelegatingTreeTransformation<>(new PutEntityOperation(vCardAdapter)));
    }
}
