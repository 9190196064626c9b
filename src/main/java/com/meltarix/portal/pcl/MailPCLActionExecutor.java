package com.meltarix.portal.pcl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.meltarix.portal.ui.settings.SettingsActivity;

import timber.log.Timber;

/**
 * Carries out the actions of the in-app messages shown in mail: the local notices' "Open settings"
 * opens Android's notification settings of the app (of the account's channel where the action
 * names it), or the app's settings, which list the accounts; other actions are left.
 */
public class MailPCLActionExecutor implements com.meltarix.android.pcl.PCLActionExecutor {

    private static final String OPEN_NOTIFICATION_SETTINGS = "LOCAL_PCL_OPEN_NOTIFICATION";
    private static final String OPEN_SETTINGS = "OPEN_SETTINGS";
    private static final String OPEN_ACCOUNT_SETTINGS = "OPEN_ACCOUNT_SETTINGS";
    private static final String KEY_CHANNEL_ID = "notification_channel_id";

    private final Context context;

    public MailPCLActionExecutor(Context context) {
        this.context = context;
    }

    @Override
    public void executeAction(String action) {
        Uri uri = Uri.parse(action);
        Intent intent;
        if ("android-intent".equals(uri.getScheme()) && OPEN_NOTIFICATION_SETTINGS.equals(uri.getAuthority())) {
            String channelId = uri.getQueryParameter(KEY_CHANNEL_ID);
            intent = channelId == null ? new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    : new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if ("action".equals(uri.getScheme())
                && (OPEN_SETTINGS.equals(uri.getAuthority()) || OPEN_ACCOUNT_SETTINGS.equals(uri.getAuthority()))) {
            intent = new Intent(context, SettingsActivity.class);
        } else {
            return;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No screen for %s", action);
        }
    }
}
