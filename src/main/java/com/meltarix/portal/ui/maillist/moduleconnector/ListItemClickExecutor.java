package com.meltarix.portal.ui.maillist.moduleconnector;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;

import java.util.Set;

/**
 * Opens a row of a mail list that the user tapped.
 */
public interface ListItemClickExecutor {

    /**
     * @param filters          the filters set on the list
     * @param snackbarContainer where to show a message instead of opening, if there is one
     * @param folderType       the type of the list's folder
     */
    void openItem(MailListContentItem item, Activity activity, Set<MailFilter> filters,
            @Nullable View snackbarContainer, int folderType);
}
