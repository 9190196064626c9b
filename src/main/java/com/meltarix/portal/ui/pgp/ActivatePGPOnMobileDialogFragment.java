/*
 * Shows a dialog asking the user to turn on PGP for one account and records the answer.
 * newInstance puts the account id into the argument bundle from GenericDialogFragment; its second
 * form also adds mail and folder ids and an open-mail label. onCreate injects context and tracker
 * through the application component and reads the ids back. The positive and negative buttons both
 * mark the account as asked and send a tracking event; the negative button then dismisses the
 * dialog and the positive one starts PGPSetupActivity. The neutral button opens the mail given by
 * the folder and mail ids.
 */
package com.meltarix.portal.ui.pgp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.dialog.GenericDialogFragment;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.helper.Interactions;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.tracking.MailTrackerSections;
import com.meltarix.portal.ui.pgp.setup.PGPSetupActivity;

import de.web.mobile.android.mail.R;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activate pgp dialog
 */
public class ActivatePGPOnMobileDialogFragment extends GenericDialogFragment {
    /**
     * Argument keys: a bundle without ACCOUNT_ID_ARG makes onCreate dismiss the dialog at once.
     */
    public static final String ACCOUNT_ID_ARG = "ACCOUNT_ID";
    public static final String MAIL_ID_ARG = "MAIL_ID";
    public static final String FOLDER_ID_ARG = "FOLDER_ID";
    public static final String TAG = "ActivatePGPOnMobileDialogFragment";
    @Inject
    Context context;
    @Inject
    Tracker trackerHelper;

    /**
     * Set in onCreate. folderId and mailId are -1 when the account-only newInstance built the
     * dialog.
     */
    private long accountId;
    private long folderId;
    private long mailId;

    /**
     * Account-only form: no open-mail label is passed and no mail or folder id is stored.
     */
    public static ActivatePGPOnMobileDialogFragment newInstance(long accountId, Context baseContext) {
        ActivatePGPOnMobileDialogFragment dialog = new ActivatePGPOnMobileDialogFragment();
        Bundle args = GenericDialogFragment.getGenericArgsBundle(
                R.string.pgp_activate_dialog_title,
                R.string.pgp_activate_dialog_text,
                R.string.pgp_activate_dialog_enable,
                R.string.pgp_activate_dialog_no,
                true, baseContext);
        args.putLong(ACCOUNT_ID_ARG, accountId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * newInstance method.
     *
     * @param accountId   accountId.
     * @param mailId      the email id.
     * @param folderId    the folder id.
     * @param baseContext base Context.
     * @return dialog.
     */
    public static ActivatePGPOnMobileDialogFragment newInstance(long accountId, long mailId, long folderId, Context baseContext) {
        ActivatePGPOnMobileDialogFragment dialog = new ActivatePGPOnMobileDialogFragment();
        Bundle args = GenericDialogFragment.getGenericArgsBundle(
                R.string.pgp_activate_dialog_title,
                R.string.pgp_activate_dialog_text,
                R.string.pgp_activate_dialog_enable,
                R.string.pgp_activate_dialog_no,
                R.string.pgp_activate_dialog_open_mail,
                true, baseContext);
        args.putLong(ACCOUNT_ID_ARG, accountId);
        args.putLong(MAIL_ID_ARG, mailId);
        args.putLong(FOLDER_ID_ARG, folderId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentProvider.getApplicationComponent().inject(this);
        // With no arguments bundle at all, the ids keep their default of 0 and the dialog is not
        // dismissed; only a bundle that lacks the account key causes the dismiss.
        if (getArguments() != null) {
            if (getArguments().containsKey(ACCOUNT_ID_ARG)) {
                accountId = getArguments().getLong(ACCOUNT_ID_ARG);
                // The -1 defaults cover the account-only form; for example, newInstance(5, ctx)
                // gives accountId 5, folderId -1 and mailId -1.
                folderId = getArguments().getLong(FOLDER_ID_ARG, -1);
                mailId = getArguments().getLong(MAIL_ID_ARG, -1);

            } else {
                Timber.w("No account id found -> dismissing dialog");
                // Allowing state loss lets the dismiss go through even when the fragment's state
                // has already been saved.
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Looks the account up again from Preferences. If the id matches no account, nothing is saved,
     * and the dialog may be shown again later.
     */
    private void saveAccountHasAskedForPGPActivation() {
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        Account account = preferences.getAccount(accountId);
        if (account != null) {
            account.setHasAskedForPGPActivation(true);
            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    @Override
    protected void onNegativeButtonClicked() {
        // The account is marked as asked even when the user declines, so a decline counts as an
        // answer just like an accept.
        saveAccountHasAskedForPGPActivation();
        trackerHelper.callTracker(accountId, MailTrackerSections.PGP_ACTIVATION_POPUP_CANCEL);
        dismissAllowingStateLoss();
    }

    @Override
    protected void onPositiveButtonClicked() {
        saveAccountHasAskedForPGPActivation();
        trackerHelper.callTracker(accountId, MailTrackerSections.PGP_ACTIVATION_POPUP_OK);
        // The account id is sent under the literal key accountIDKey, and the setup screen has to
        // read it with that same key.
        Intent intent = new Intent(getActivity(), PGPSetupActivity.class);
        intent.putExtra("accountIDKey", accountId);

        startActivity(intent);
    }

    @Override
    protected void onNeutralButtonClicked() {
        // Opens the mail given by folderId and mailId. It neither saves the asked flag nor sends a
        // tracking event; the empty string and the two nulls fill the remaining parameters.
        Interactions.startViewMessage(getActivity(), accountId, folderId, mailId, "", null, null);
    }
}
