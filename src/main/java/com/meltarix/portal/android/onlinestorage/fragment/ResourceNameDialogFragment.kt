/*
 * Builds a rename dialog, filled in with the resource's current name, from the arguments the
 * factory stores. On OK it trims the name and posts a result to the application's name-dialog
 * event bus under the caller's tag. An empty name posts an error instead of a rename, and the
 * cancel button posts nothing.
 */
package com.meltarix.portal.android.onlinestorage.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * Asks for a resource's new name and posts it, or what is wrong with it, under the caller's tag.
 */
class ResourceNameDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both arguments are required: a dialog created without the factory fails here on the
        // non-null assertion.
        @Suppress("DEPRECATION")
        val resource = requireArguments().getParcelable<Resource>(KEY_RESOURCE)!!
        val tag = requireArguments().getString(KEY_TAG)!!
        val input = EditText(requireContext()).apply { setText(resource.name) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.cloud_rename)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // Example: "   " trims to empty and posts NAME_IS_EMPTY, while " a.txt " posts a
                // rename to "a.txt".
                ComponentProvider.getApplicationComponent().resourceNameDialogEventBus.post(tag,
                    if (name.isEmpty()) ResourceNameDialogResult.Error(ResourceNameError.NAME_IS_EMPTY)
                    else ResourceNameDialogResult.SuccessRenaming(resource, name))
            }
            .setNegativeButton(R.string.cloud_alert_abort, null)
            .create()
    }

    companion object {
        private const val KEY_RESOURCE = "resource"
        private const val KEY_TAG = "tag"

        @JvmStatic
        fun newRenameInstance(context: Context, resource: Resource, tag: String): DialogFragment =
            ResourceNameDialogFragment().apply {
                // The resource must be Parcelable to go into the arguments, which keeps it across
                // the recreation of the dialog.
                arguments = Bundle().apply {
                    putParcelable(KEY_RESOURCE, resource)
                    putString(KEY_TAG, tag)
                }
            }
    }
}
