package com.meltarix.portal.android.mail.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the mail module's dialogs.
 */
public abstract class AbstractDialogFragment extends DialogFragment {
}
