package com.meltarix.portal.ui.maillist.view;

/**
 * The list that holds a row's attachment view.
 */
public interface MailListAttachmentViewInterface {
}
