/*
 * Wraps content resolver queries and updates on MailProvider's mail table and its extended view.
 * The list reads go through queryMails, which adds the ad, hidden and synced conditions to a base
 * selection, puts any limit on the uri, and orders by internal date and then id, newest first.
 * toListItem turns each row into a MailListMailItem. For a folder whose type has a registered
 * virtual folder, the folder-id selection is swapped for that virtual folder's local selection.
 * Cursors returned to callers must be closed by them, while those read here are closed in finally.
 */
package com.meltarix.portal.database.providers.clients;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.model.MessageType;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;

import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider;
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.VirtualFolder;
import com.meltarix.portal.database.orm.MailFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes mails of the mail store through MailProvider.
 */
public class MailProviderClient {

    /**
     * The account id that stands for all accounts together.
     */
    private static final long ALL_ACCOUNTS_ID = -100L;

    /**
     * Used for every resolver call and uri lookup in this class.
     */
    private final Context context;
    /**
     * Keyed by folder type. With the one-argument constructor the map is empty, so every folder is
     * read by its own folder id.
     */
    private final Map<Integer, VirtualFolder> virtualFolders;

    public MailProviderClient(Context context) {
        this(context, Collections.emptyMap());
    }

    /**
     * @param virtualFolders the smart inbox's virtual folders by folder type, whose mails their
     *                       selections give
     */
    public MailProviderClient(Context context, Map<Integer, VirtualFolder> virtualFolders) {
        this.context = context;
        this.virtualFolders = virtualFolders;
    }

    /**
     * The newest internal date among the account's mails (all accounts for -100), or 0 without
     * mails.
     */
    public long getMostRecentMailTimeStampForAccount(long accountId) {
        String selection = null;
        String[] selectionArgs = null;
        // For -100 no selection is set, so MAX runs over the rows of every account.
        if (accountId != ALL_ACCOUNTS_ID) {
            selection = "account_id = ?";
            selectionArgs = new String[]{String.valueOf(accountId)};
        }
        Cursor cursor = context.getContentResolver().query(
                MailProvider.getMailUri(context),
                new String[]{"MAX(internal_date)"},
                selection,
                selectionArgs,
                null);
        if (cursor == null) {
            return 0L;
        }
        try {
            // MAX over no matching rows still yields one row holding NULL, so the isNull check
            // turns that case into 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * The folder's mails, newest first, as rows of a mail list.
     *
     * @param withInboxAds    whether the inbox ads stored in the folder are listed too
     * @param withHidden      whether mails hidden from the lists are listed too
     * @param onlySyncedMails whether only mails the server holds are listed
     * @param limit           at most this many; all for 0 or less
     */
    public List<MailListMailItem> getAllMailsAsListItem(long folderId, boolean withInboxAds, boolean withHidden,
                                                        boolean onlySyncedMails, String[] projection,
                                                        Set<MailFilter> filters, int limit) {
        List<MailListMailItem> items = new ArrayList<>();
        Cursor cursor;
        // An unknown folder id gives a null folder, and the code falls back to the plain folder-id
        // selection below.
        MailFolder folder = new FolderProviderClient().getMailFolder(folderId);
        VirtualFolder virtualFolder = folder == null ? null : virtualFolders.get(folder.getType());
        if (virtualFolder == null) {
            // A null projection reads every column of the extended view, including the folder_name
            // that toListItem reads.
            cursor = queryMails(MailTable.FOLDER_ID + " = ?", new String[]{String.valueOf(folderId)},
                    withInboxAds, withHidden, onlySyncedMails, null, limit, 0, true);
        } else {
            VirtualFolderQueryProvider.VirtualFolderSelectionData selection =
                    virtualFolder.getDatabaseSelection(folder.getAccountId());
            // queryMails appends its own conditions to the virtual folder's selection with AND,
            // and its own arguments after the virtual folder's arguments.
            cursor = queryMails(selection.getSelection(), selection.getSelectionArgs().toArray(new String[0]),
                    withInboxAds, withHidden, onlySyncedMails, null, limit, 0, true);
        }
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(toListItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The folder's mails, newest first; limit and offset apply when positive.
     */
    public Cursor getAllMailsCursor(long folderId, boolean withInboxAds, boolean onlySyncedMails, String[] projection,
                                    int limit, int offset) {
        // Hidden rows are always included here. The plain mail uri is used, so there is no
        // folder_name column. A limit of 0 or less adds no limit.
        return queryMails(MailTable.FOLDER_ID + " = ?", new String[]{String.valueOf(folderId)}, withInboxAds,
                true, onlySyncedMails, projection, limit, offset, false);
    }

    /**
     * The account's inbox ads: those of the folder and those of its other folders.
     */
    public Cursor getFolderInboxAdsForAccount(long accountId, long folderId) {
        // Selects every row of the account whose type differs from the email type. In SQL a NULL
        // type fails the != test, so such rows are not returned. The caller closes the cursor.
        return context.getContentResolver().query(MailProvider.getMailUri(context),
                new String[]{MailTable.ID, MailTable.FOLDER_ID, MailTable.UID},
                MailTable.ACCOUNT_ID + " = ? AND " + MailTable.TYPE + " != ?",
                new String[]{String.valueOf(accountId), MessageType.EMAIL.getText()}, null);
    }

    public Cursor getMail(long mailId, String[] projection) {
        return context.getContentResolver().query(MailProvider.getSingleMailUri(context, mailId), projection, null,
                null, null);
    }

    /**
     * The mail with the uid in the folder, or -1.
     */
    public long getMailId(long folderId, String uid) {
        // When several rows share the uid, only the first one the query returns is used.
        Cursor cursor = context.getContentResolver().query(MailProvider.getMailUri(context),
                new String[]{MailTable.ID}, MailTable.FOLDER_ID + " = ? AND " + MailTable.UID + " = ?",
                new String[]{String.valueOf(folderId), uid}, null);
        if (cursor == null) {
            return -1L;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    public void updateMailBodyState(long mailId, int bodyState) {
        ContentValues values = new ContentValues();
        values.put(MailTable.BODY_DOWNLOADED, bodyState);
        context.getContentResolver().update(MailProvider.getSingleMailUri(context, mailId), values, null, null);
    }

    /**
     * Stores where the body was saved; an unsaved body counts as not downloaded (5).
     */
    public void updateMailHTMLBody(long mailId, String localBodyUri, int bodyState, boolean saved) {
        ContentValues values = new ContentValues();
        values.put(MailTable.LOCAL_BODY_URI, localBodyUri);
        // An unsaved body always gets state 5, whatever bodyState was passed. For example,
        // saved=false with bodyState 2 stores 5.
        values.put(MailTable.BODY_DOWNLOADED, saved ? bodyState : 5);
        context.getContentResolver().update(MailProvider.getSingleMailUri(context, mailId), values, null, null);
    }

    /**
     * The values of a new row of the mail table.
     */
    public ContentValues fillMailContentValues(String uid, long accountId, long folderId, String sender,
                                               String recipients, String cc, String bcc, String replyTo,
                                               String subject, String body, long sentDate, long messageSizeInBytes,
                                               String preview, String subBody, String bodyURI, String previewURI,
                                               String downloadLink, boolean unread, boolean forwarded,
                                               boolean answered, boolean starred, boolean hasAttachments,
                                               int synced, boolean hidden, String mailBodyUri, String from,
                                               boolean hasNonInlineAttachments, boolean showPictures,
                                               int contentState, boolean isShopping,
                                               String dispositionNotificationTo, String listId, String mailType) {
        ContentValues values = new ContentValues();
        values.put(MailTable.UID, uid);
        values.put(MailTable.ACCOUNT_ID, accountId);
        values.put(MailTable.FOLDER_ID, folderId);
        values.put(MailTable.SENDER, sender);
        values.put(MailTable.TO, recipients);
        values.put(MailTable.CC, cc);
        values.put(MailTable.BCC, bcc);
        values.put(MailTable.REPLY_TO, replyTo);
        values.put(MailTable.SUBJECT, subject);
        values.put(MailTable.LOCAL_BODY_URI, body);
        values.put(MailTable.DATE, sentDate);
        // Internal date is set to the sent date, so a new row takes its place in the newest-first
        // order by when it was sent.
        values.put(MailTable.INTERNAL_DATE, sentDate);
        values.put(MailTable.PREVIEW, preview);
        values.put(MailTable.TEXT_BODY, subBody);
        values.put(MailTable.UNREAD, unread);
        values.put(MailTable.FORWARDED, forwarded);
        values.put(MailTable.ANSWERED, answered);
        values.put(MailTable.STARRED, starred);
        values.put(MailTable.HAS_ATTACHMENTS, hasAttachments);
        values.put(MailTable.SYNC_STATUS, synced);
        // Stored as 1 or 0, which matches the "HIDDEN IS NULL OR HIDDEN = 0" test in queryMails.
        values.put(MailTable.HIDDEN, hidden ? 1 : 0);
        values.put(MailTable.BODY_URI, mailBodyUri);
        values.put(MailTable.FROM, from);
        values.put(MailTable.HAS_NON_INLINE_ATTACHMENTS, hasNonInlineAttachments);
        values.put(MailTable.SHOW_PICTURES, showPictures);
        values.put(MailTable.BODY_DOWNLOADED, contentState);
        values.put(MailTable.IS_SHOPPING, isShopping);
        // Only the presence of the header is kept, not its value. Likewise, any non-null listId
        // marks the row as a newsletter.
        values.put(MailTable.DISPOSITION_NOTIFICATION_REQUESTED, dispositionNotificationTo != null);
        values.put(MailTable.IS_NEWSLETTER, listId != null);
        values.put(MailTable.TYPE, mailType);
        return values;
    }

    /**
     * The store keeps no sync points, so there is none for any folder.
     */
    public Long getSyncPointDateMillis(long accountId, long folderId) {
        return null;
    }

    /**
     * Tells the observers of the mail table that its rows changed.
     */
    public void notifyMailTableChanged() {
        // Observers of the mail uri, such as open mail lists, are told to reload.
        context.getContentResolver().notifyChange(MailProvider.getMailUri(context), null);
    }

    /**
     * The stored mails the selection finds, with their folder names, newest first, as rows of a
     * mail list.
     */
    public List<MailListMailItem> getMailsAsListItem(String selection, String[] selectionArgs) {
        List<MailListMailItem> items = new ArrayList<>();
        // The selection is used as given. No ad, hidden or synced conditions are added, unlike in
        // queryMails.
        Cursor cursor = context.getContentResolver().query(MailProvider.getMailExtendedViewUri(context), null,
                selection, selectionArgs, MailTable.INTERNAL_DATE + " DESC, " + MailTable.ID + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(toListItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private Cursor queryMails(String selection, String[] selectionArgs, boolean withInboxAds, boolean withHidden,
                              boolean onlySyncedMails, String[] projection, int limit, int offset,
                              boolean withFolder) {
        StringBuilder where = new StringBuilder(selection);
        // Copied into a list so that the conditions below can append their arguments in the same
        // order as their placeholders.
        List<String> args = new ArrayList<>(java.util.Arrays.asList(selectionArgs));
        if (!withInboxAds) {
            where.append(" AND ").append(MailTable.TYPE).append(" = ?");
            args.add(MessageType.EMAIL.getText());
        }
        if (!withHidden) {
            where.append(" AND (").append(MailTable.HIDDEN).append(" IS NULL OR ").append(MailTable.HIDDEN)
                    .append(" = 0)");
        }
        if (onlySyncedMails) {
            where.append(" AND ").append(MailTable.IS_SYNCED).append(" = 1");
        }
        // The extended view is used whenever folder_name is needed for list rows.
        Uri uri = withFolder ? MailProvider.getMailExtendedViewUri(context) : MailProvider.getMailUri(context);
        if (limit > 0) {
            // The value is "offset,limit" when offset is positive. For example, offset 40 and
            // limit 20 give "40,20", and offset 0 gives "20".
            uri = uri.buildUpon().appendQueryParameter("limit", (offset > 0 ? offset + "," : "") + limit).build();
        }
        // Ordering by id second breaks ties between mails that have equal internal dates.
        return context.getContentResolver().query(uri, projection, where.toString(), args.toArray(new String[0]),
                MailTable.INTERNAL_DATE + " DESC, " + MailTable.ID + " DESC");
    }

    /**
     * ID, FOLDER_ID and ACCOUNT_ID must be in the cursor, since getColumnIndexOrThrow throws when
     * they are missing. Any other absent column reads as null, 0 or false through the helpers
     * below.
     */
    private static MailListMailItem toListItem(Cursor cursor) {
        return new MailListMailItem(
                cursor.getLong(cursor.getColumnIndexOrThrow(MailTable.ID)),
                string(cursor, MailTable.UID),
                cursor.getLong(cursor.getColumnIndexOrThrow(MailTable.FOLDER_ID)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MailTable.ACCOUNT_ID)),
                string(cursor, MailTable.SUBJECT), string(cursor, MailTable.SENDER), string(cursor, MailTable.FROM),
                string(cursor, MailTable.REPLY_TO), string(cursor, MailTable.TO), string(cursor, MailTable.CC),
                string(cursor, MailTable.BCC), number(cursor, MailTable.DATE), (int) number(cursor, MailTable.PRIORITY),
                string(cursor, MailTable.PREVIEW), flag(cursor, MailTable.HAS_ATTACHMENTS),
                flag(cursor, MailTable.UNREAD), flag(cursor, MailTable.FORWARDED), flag(cursor, MailTable.ANSWERED),
                flag(cursor, MailTable.STARRED), flag(cursor, MailTable.TRUSTED), string(cursor, MailTable.SEAL_URI),
                (int) number(cursor, MailTable.SYNC_STATUS), string(cursor, MailTable.TRUSTED_LOGO),
                string(cursor, MailTable.TRUSTED_LOGO_ID), string(cursor, "folder_name"), string(cursor, MailTable.TYPE),
                string(cursor, MailTable.PGP_TYPE), (int) number(cursor, MailTable.PREVIEW_DOWNLOADED),
                flag(cursor, MailTable.HAS_HTML_DISPLAY_PART), Optional.empty(),
                number(cursor, MailTable.INTERNAL_DATE), 0, new TrustedConfiguration());
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column and a NULL value both read as 0.
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static boolean flag(Cursor cursor, String column) {
        // Any nonzero value counts as true.
        return number(cursor, column) != 0L;
    }
}
