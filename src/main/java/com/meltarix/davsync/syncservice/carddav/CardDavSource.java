package com.meltarix.davsync.syncservice.carddav;

import org.dmfs.xmlobjects.ElementDescriptor;
import org.dmfs.xmlobjects.QualifiedName;
import org.dmfs.xmlobjects.builder.ListObjectBuilder;
import org.dmfs.xmlobjects.builder.StringObjectBuilder;

import java.util.List;


/**
 * The CardDAV source of an account's contacts and the sync state it keeps.
 */
public final class CardDavSource
{
    /**
     * The source ids known after the last sync.
     */
    public static final ElementDescriptor<List<String>> SOURCE_IDS = ElementDescriptor.register(
            QualifiedName.get("com.meltarix.davsync", "source-ids"), new ListObjectBuilder<>(StringObjectBuilder.INSTANCE));


    private CardDavSource()
    {
    }
}
