package com.meltarix.portal.database.providers.clients;

/**
 * The attachments of the mail store's mails. The store keeps no attachment rows yet (see
 * AttachmentDao), so there is nothing to ask it.
 */
public class AttachmentProviderClient {
}
