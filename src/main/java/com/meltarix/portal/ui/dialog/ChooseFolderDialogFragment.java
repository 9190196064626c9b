package com.meltarix.portal.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.meltarix.portal.database.providers.clients.FolderProviderClient;

import de.web.mobile.android.mail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick the folder the selected mails move to: the account's folders but the one
 * they are in. The pick goes to the parent fragment, or else the activity, as a {@link Listener}.
 */
public class ChooseFolderDialogFragment extends DialogFragment {

    private static final String ACCOUNT_ID = "accountId";
    private static final String FOLDER_ID = "folderId";

    /**
     * Told which folder was picked.
     */
    public interface Listener {
        void onFolderChosen(long accountId, long targetFolderId);
    }

    public static ChooseFolderDialogFragment newInstance(long accountId, long folderId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ACCOUNT_ID, accountId);
        arguments.putLong(FOLDER_ID, folderId);
        ChooseFolderDialogFragment fragment = new ChooseFolderDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long accountId = requireArguments().getLong(ACCOUNT_ID);
        long currentFolderId = requireArguments().getLong(FOLDER_ID);
        List<Long> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map.Entry<Long, String> folder : new FolderProviderClient().getFolderNames(accountId).entrySet()) {
            if (folder.getKey() != currentFolderId) {
                ids.add(folder.getKey());
                names.add(folder.getValue());
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_folder_title)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    Fragment parent = getParentFragment();
                    Listener listener = parent instanceof Listener ? (Listener) parent
                            : requireActivity() instanceof Listener ? (Listener) requireActivity() : null;
                    if (listener != null) {
                        listener.onFolderChosen(accountId, ids.get(which));
                    }
                })
                .create();
    }
}
