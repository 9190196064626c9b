package com.meltarix.portal.android.mail.compose.ui.dialog;

/**
 * Whether the mail list shows a mail's attachments in its row.
 */
public class AttachmentsPreviewMailListPreferences {
}
