package com.meltarix.portal.android.database.dao;

/**
 * The attachments of the mails in the mail store. The store keeps no attachment rows yet, so a
 * mail's {@code has_attachments} flag is all that is known of them.
 */
public class AttachmentDao {
}
