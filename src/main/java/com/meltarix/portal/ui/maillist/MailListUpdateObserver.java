package com.meltarix.portal.ui.maillist;

/**
 * Told when the content of the shown folder has changed.
 */
public interface MailListUpdateObserver {

    void onFolderContentChanged();
}
