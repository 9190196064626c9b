/*
 * Shows a dialog that cannot be cancelled and asks the user how a sync that found too many local
 * deletions should go on. newInstance puts the message, account and authority into the fragment
 * arguments, onCreate reads them back, and onCreateDialog builds the dialog from them. Two buttons
 * request an immediate upload sync for that account and authority, each with its own boolean flag,
 * and one requests nothing. All three buttons then finish the host activity.
 */
package com.meltarix.davsync.syncservice.ui;

import android.accounts.Account;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.meltarix.davsync.R;

public class TooManyDeletesDialogFragment extends DialogFragment
{
    /**
     * These are filled in onCreate from the fragment arguments rather than kept from newInstance,
     * so they are available again when the fragment is recreated.
     */
    private Account account;
    private String authority;
    private String message;

    /**
     * The message is formatted here, with the deletion count and the account name as the two
     * arguments of the string resource. The bundle keys must match the ones onCreate reads.
     */
    public static TooManyDeletesDialogFragment newInstance(Context context, final long localDeletionsCount, final Account account, String authority) {
        TooManyDeletesDialogFragment dialogFragment = new TooManyDeletesDialogFragment();

        Bundle args = new Bundle();

        args.putString("Extra.message", context.getString(R.string.sync_too_many_deletes_desc, localDeletionsCount, account.name));
        args.putString("authority", authority);
        args.putParcelable("account", account);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment built any other way has none here.
        Bundle args = getArguments();
        account = args.getParcelable("account");

        authority = args.getString("authority");

        message = args.getString("Extra.message");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Resources resources = requireContext().getResources();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(resources.getString(R.string.contentServiceSyncNotificationTitle));
        builder.setMessage(message);
        builder.setNegativeButton(resources.getString(R.string.sync_undo_deletes), (dialogInterface, i) -> onNegativeButtonClicked());
        builder.setPositiveButton(resources.getString(R.string.sync_really_delete), (dialogInterface, i) -> onPositiveButtonClicked());
        builder.setNeutralButton(resources.getString(R.string.sync_do_nothing), (dialogInterface, i) -> onNeutralButtonClicked());
        // Cancelling is turned off on the builder and again on the created dialog, along with
        // outside touches, so back presses and taps beside the dialog do nothing and the user has
        // to pick one of the three buttons.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void onNegativeButtonClicked()
    {
        // undo the local deletions
        Bundle extras = new Bundle();
        // MANUAL and EXPEDITED ask the framework to run this sync now rather than on its schedule,
        // and UPLOAD marks it as a sync of local changes. The only difference from the positive
        // button is the first flag.
        extras.putBoolean("discard_deletions", true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
        ContentResolver.requestSync(account, authority, extras);
        finishConfirmation();
    }

    private void onPositiveButtonClicked()
    {
        // ignore warning
        Bundle extras = new Bundle();
        extras.putBoolean("deletions_override", true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
        ContentResolver.requestSync(account, authority, extras);
        finishConfirmation();
    }

    private void onNeutralButtonClicked()
    {
        // don't do anything now
        finishConfirmation();
    }

    private void finishConfirmation()
    {
        // Finishing the host activity also closes this dialog. requireActivity throws if the
        // fragment is no longer attached.
        requireActivity().finish();
    }
}
