package com.meltarix.portal.ui.maillist.view;

import java.util.Set;

/**
 * The selected mails of a mail list, as the action mode menu reads and changes them.
 */
public interface MailSelectorInterface {

    boolean isEverySelectionInSpam();

    int getSelectedCount();

    boolean allSelected();

    boolean noneSelected();

    boolean isSelectionUnread();

    boolean isSelectionStarred();

    void setAllSelected(boolean selected);

    Set<Long> getSelectedIds();

    boolean isSelected(long mailId);

    void deleteSelected();
}
