/*
 * Stand-in for android-syncstate (org.dmfs:android-syncstate, not served by the registry): only the members the
 * davsync files call, written from their callers.
 */
package org.dmfs.android.syncstate;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.os.RemoteException;
import android.provider.ContactsContract;

import org.dmfs.xmlobjects.ElementDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;


/**
 * The {@link SyncState} of an account, kept in the contacts provider's sync state table.
 */
public final class ContactsSyncState implements SyncState
{
    private final ContentProviderClient client;
    private final Account account;


    public ContactsSyncState(ContentProviderClient client, Account account)
    {
        this.client = client;
        this.account = account;
    }


    @Override
    public <V> V get(ElementDescriptor<V> descriptor)
    {
        return (V) values().get(descriptor.qualifiedName.toString());
    }


    @Override
    public <V> void set(ElementDescriptor<V> descriptor, V value)
    {
        HashMap<String, Object> values = values();
        values.put(descriptor.qualifiedName.toString(), value);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ObjectOutputStream objects = new ObjectOutputStream(out))
            {
                objects.writeObject(values);
            }
            ContactsContract.SyncState.set(client, account, out.toByteArray());
        }
        catch (IOException | RemoteException e)
        {
            throw new RuntimeException("Can't store the sync state", e);
        }
    }


    private HashMap<String, Object> values()
    {
        try
        {
            byte[] data = ContactsContract.SyncState.get(client, account);
            if (data == null)
            {
                return new HashMap<>();
            }
            try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(data)))
            {
                return (HashMap<String, Object>) objects.readObject();
            }
        }
        catch (IOException | RemoteException | ClassNotFoundException e)
        {
            throw new RuntimeException("Can't read the sync state", e);
        }
    }
}
