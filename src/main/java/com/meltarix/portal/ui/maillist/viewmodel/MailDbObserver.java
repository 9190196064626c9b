/*
 * Forwards content changes on the extended mail view URI to a MailListUpdateObserver as a
 * folder-content-changed signal; register must be called before any change arrives, and unregister
 * stops delivery.
 */
package com.meltarix.portal.ui.maillist.viewmodel;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.ui.maillist.MailListObserver;
import com.meltarix.portal.ui.maillist.MailListUpdateObserver;

import timber.log.Timber;

public class MailDbObserver extends ContentObserver implements MailListObserver {

    private final Context context;
    private final MailListUpdateObserver mailListUpdateObserver;

    public MailDbObserver(Context context, MailListUpdateObserver mailListUpdateObserver) {
        // Callbacks are delivered through a handler on the main looper, so onFolderContentChanged
        // runs on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.mailListUpdateObserver = mailListUpdateObserver;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Delegates to the URI overload below, so both callback forms end in the same notification.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Timber.d("DB triggers onChange %s", selfChange);
        // Every notification becomes the same folder-content-changed call, whichever URI or
        // self-change flag it carries.
        mailListUpdateObserver.onFolderContentChanged();
    }

    @Override
    public void register() {
        Uri mailExtendedUri = MailProvider.getMailExtendedViewUri(context);

        // Passing false means changes notified for URIs below this one are not delivered.
        context.getContentResolver().registerContentObserver(
                mailExtendedUri, false, this);
    }

    @Override
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void setMailListUpdateObserver(MailListUpdateObserver mailListUpdateObserver) {
    }
}
