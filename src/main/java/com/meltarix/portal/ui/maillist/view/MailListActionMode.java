package com.meltarix.portal.ui.maillist.view;

/**
 * The action mode of a list of selectable mails.
 */
public interface MailListActionMode {

    void closeActionModeIfOpen(boolean clearSelection);

    void refreshActionMode();
}
