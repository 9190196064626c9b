/*
 * Declares an addressbook directory. A single constant id is built from a named type that is given
 * no entity.
 */
package com.meltarix.davsync.syncframework.contracts.contacts;

import com.meltarix.davsync.syncframework.defaults.NamedType;
import com.meltarix.davsync.syncframework.model.Directory;
import com.meltarix.davsync.syncframework.model.Id;


/**
 * An addressbook: a directory of contacts.
 */
public interface Addressbook extends Directory<Addressbook>
{
    Id<Addressbook> ID = new NamedType<Addressbook>("Addressbook").idOf(null);
}
