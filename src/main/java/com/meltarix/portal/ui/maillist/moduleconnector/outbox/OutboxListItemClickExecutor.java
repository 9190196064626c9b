/*
 * Answers a tap on an outbox row without opening the mail: openItem loads the waiting-to-be-sent
 * text from the outbox module's resources and shows it for a long duration, in a snackbar on the
 * given container when one is passed, otherwise as a toast on the held context.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.meltarix.portal.android.mail.outboxsync.R;
import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.moduleconnector.ListItemClickExecutor;
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter;

import java.util.Set;

/**
 * An outbox mail does not open: tapping it says that it waits to be sent, in the list's snackbar
 * or else as a toast.
 */
public class OutboxListItemClickExecutor implements ListItemClickExecutor {

    private final Context context;

    public OutboxListItemClickExecutor(Context context) {
        this.context = context;
    }

    @Override
    public void openItem(MailListContentItem item, Activity activity, Set<MailFilter> filters,
            @Nullable View snackbarContainer, int folderType) {
        // The item, activity, filters and folder type play no part, so every outbox row gets the
        // same message.
        String message = context.getString(R.string.outbox_mail_waiting);
        if (snackbarContainer != null) {
            Snackbar.make(snackbarContainer, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
