/*
 * Handles the too-many-deletes notification by dismissing it with the tag and id carried in the
 * intent. It then asks the user through a dialog built from the intent's delete count, account and
 * authority.
 */
package com.meltarix.davsync.syncservice.ui;

import android.accounts.Account;
import android.app.NotificationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;


/**
 * Opened from the too-many-deletes notification: cancels it and asks the user with {@link TooManyDeletesDialogFragment}.
 */
public final class TooManyDeletesActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel("dav", getIntent().getIntExtra("notificationId", 0));
        // Shown only on a first start, because after a recreation the fragment manager restores
        // the dialog itself and showing it again would add a second one.
        if (savedInstanceState == null)
        {
            Account account = getIntent().getParcelableExtra("account");
            TooManyDeletesDialogFragment.newInstance(this, getIntent().getLongExtra("numSyncDeletes", 0), account,
                    getIntent().getStringExtra("authority")).show(getSupportFragmentManager(), "too_many_deletes");
        }
    }
}
