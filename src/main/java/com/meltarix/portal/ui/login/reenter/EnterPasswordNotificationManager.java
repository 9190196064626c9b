package com.meltarix.portal.ui.login.reenter;

import android.content.Context;

import com.meltarix.portal.android.mail.tracking.Tracker;

/**
 * Shows and withdraws the notification that asks the user to enter an account's password again.
 */
public class EnterPasswordNotificationManager {

    private final Context context;
    private final Tracker trackerHelper;

    public EnterPasswordNotificationManager(Context context, Tracker trackerHelper) {
        this.context = context;
        this.trackerHelper = trackerHelper;
    }
}
