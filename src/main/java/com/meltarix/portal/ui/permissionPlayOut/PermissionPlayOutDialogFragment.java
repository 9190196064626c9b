/*
 * Shows the permission play-out page for one account in an AlertDialog. The page address and the
 * access token are fetched on the operation queue; the page is then loaded on the main thread,
 * with the token as a bearer Authorization header. Opening starts a timer and sends a shown event;
 * dismissing ends the timer and sends the shown time with a closed event.
 */
package com.meltarix.portal.ui.permissionPlayOut;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.PermissionPlayOutConfigBlock;
import com.meltarix.portal.service.OperationEnqueuer;
import com.meltarix.portal.tracking.MailTrackerSections;
import com.meltarix.portal.util.TimeTracker;

import java.util.Collections;

import de.web.mobile.android.mail.R;
import timber.log.Timber;

/**
 * The permission play-out: the consent service's page, opened with an access token of the account,
 * in a dialog. How long it was shown is tracked when it closes.
 */
public class PermissionPlayOutDialogFragment extends DialogFragment {

    /**
     * Used both as the fragment manager tag and as the time tracker's key, so trackStart and
     * trackEnd match.
     */
    public static final String TAG = "PermissionPlayOutDialogFragment";
    private static final String ARG_ACCOUNT_UUID = "account-uuid";

    Tracker tracker;
    PermissionPlayOutHelper permissionPlayOutHelper;
    TimeTracker timeTracker;
    PermissionPlayOutConfigBlock permissionPlayOutConfigBlock;

    /**
     * The account uuid travels in the arguments, so it is still there when the system re-creates
     * the fragment.
     */
    public static PermissionPlayOutDialogFragment newInstance(String accountUuid) {
        PermissionPlayOutDialogFragment fragment = new PermissionPlayOutDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ACCOUNT_UUID, accountUuid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.setId(R.id.permission_play_out_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String accountUuid = requireArguments().getString(ARG_ACCOUNT_UUID);
        // Read here on the main thread and captured by the background task.
        long ticketLifetime = permissionPlayOutConfigBlock.getTicketLifetime();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The network calls run off the main thread. WebView calls must run on the main thread, so
        // the load is posted through mainHandler.
        new OperationEnqueuer().enqueue(() -> {
            try {
                String[] page = permissionPlayOutHelper.loadPage(accountUuid, ticketLifetime);
                // page[0] is the landing address and page[1] the access token. With no address
                // nothing is loaded, and the dialog stays open with an empty page.
                if (page[0] != null) {
                    mainHandler.post(() -> webView.loadUrl(page[0],
                            Collections.singletonMap("Authorization", "Bearer " + page[1])));
                }
            } catch (Exception e) {
                // A failed fetch is only logged; the dialog stays open and empty until the user
                // closes it.
                Timber.w(e, "The permission play-out page was not loaded");
            }
        });
        // Runs only on first creation, so a re-created dialog keeps the original start time and
        // sends no second shown event.
        if (savedInstanceState == null) {
            timeTracker.trackStart(TAG);
            tracker.callTracker(MailTrackerSections.PERMISSION_PLAY_OUT_SHOWN);
        }
        // The close button has no listener of its own; an AlertDialog button dismisses the dialog
        // by default, which leads to onDismiss.
        return new AlertDialog.Builder(requireContext())
                .setView(webView)
                .setPositiveButton(R.string.permission_play_out_close, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // When trackEnd returns TimeTracker.NOT_STARTED, no closed event is sent.
        long shown = timeTracker.trackEnd(TAG);
        if (shown != TimeTracker.NOT_STARTED) {
            tracker.callTracker(MailTrackerSections.PERMISSION_PLAY_OUT_CLOSED, "duration=" + shown);
        }
    }
}
