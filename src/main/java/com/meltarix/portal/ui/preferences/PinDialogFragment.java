/*
 * Shows a dialog with one masked numeric field and reports, on every dismissal, whether OK was
 * pressed and what was typed. newInstance stores the step type in the arguments, onCreateDialog
 * picks the title from it and builds the field, the OK button sets the positive flag, and
 * onDismiss passes flag, type and PIN to the parent fragment when it implements PinDialogCallback.
 */
package com.meltarix.portal.ui.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.web.mobile.android.mail.R;

/**
 * Asks for a PIN. The type says which step of PinPreferenceFragment it is (1 new PIN, 2 confirm
 * it, 3 current PIN, 4 PIN to turn locking off, 5 new PIN, 6 confirm it); the parent fragment
 * hears the result once the dialog is gone.
 */
public class PinDialogFragment extends DialogFragment {

    private static final String ARG_TYPE = "type";

    /**
     * Indexed by type - 1: type 1 takes the first title, type 4 the disable title; a type outside
     * 1 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.pin_dialog_title_new, R.string.pin_dialog_title_confirm,
            R.string.pin_dialog_title_current, R.string.pin_dialog_title_disable, R.string.pin_dialog_title_new,
            R.string.pin_dialog_title_confirm};

    private EditText pinInput;
    /**
     * Stays false unless OK is pressed; Cancel, back or a touch outside leave it false.
     */
    private boolean positive;

    public interface PinDialogCallback {
        void onPinDialogDismissed(boolean positive, int type, String pin);
    }

    public static DialogFragment newInstance(int type) {
        PinDialogFragment fragment = new PinDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pinInput = new EditText(requireContext());
        pinInput.setId(R.id.pin_dialog_input);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // At most four digits; a shorter PIN is still passed on.
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        return new AlertDialog.Builder(requireContext())
                .setTitle(TITLES[getType() - 1])
                .setView(pinInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> positive = true)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a parent fragment implementing the callback hears the result; the PIN is null
        // unless OK was pressed.
        if (getParentFragment() instanceof PinDialogCallback) {
            ((PinDialogCallback) getParentFragment()).onPinDialogDismissed(positive, getType(),
                    positive ? pinInput.getText().toString() : null);
        }
    }

    private int getType() {
        return requireArguments().getInt(ARG_TYPE);
    }
}
