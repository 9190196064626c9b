/*
 * Shows a dialog that asks for a folder name or a new name for an existing resource, and hands the
 * result to a host. A factory fills the argument bundle. onCreateDialog reads that bundle,
 * inflates and binds the views, and lets ResourceNameUiLogic set the hint, text and extension. On
 * OK the name and extension are joined and checked by isNameValid. A null resource id then means
 * create and any other id means rename. The callback is looked up on each use: the parent fragment
 * first, then the activity, else a no-op.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.meltarix.portal.android.lib.util.SoftwareKeyboardManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.DirectoryEditTextFilter
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.NameDialogCallback
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.WinNameValidator

@Deprecated("Use ResourceNameDialogFragment")
class NameDialogFragment : DialogFragment() {

    /**
     * The same instance fills the views and later joins the name and extension back together.
     */
    private val resourceNameUiLogic = ResourceNameUiLogic()

    private lateinit var name: EditText
    private lateinit var fileExtension: TextView
    private lateinit var nameInputLayout: TextInputLayout

    /**
     * Set by extractArguments before the OK handler can run; a null value sends OK down the
     * create-folder path.
     */
    private var resourceId: String? = null
    private var parentContainerId: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Must come first, because it sets resourceId and parentContainerId, which the OK handler
        // reads.
        val args = extractArguments()

        val dialogContent = inflateView()

        // Must come before setupNameUIOptions, which touches the lateinit views bound here.
        initUI(dialogContent)

        // The triple holds title, browsable flag and old name, in that order, so third is the old
        // name and second is the flag.
        setupNameUIOptions(args.third, args.second)

        val builder = MaterialAlertDialogBuilder(requireContext()).apply {
            setView(dialogContent)
            setTitle(args.first)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val fullName = resourceNameUiLogic.getFullName(name, fileExtension)
                    if (isNameValid(fullName)) {
                        // The dialog is dismissed here only when the host's onCreateFolder returns
                        // true; with no host the no-op returns false. The rename branch always
                        // yields false.
                        val close = if (resourceId == null) {
                            callback.onCreateFolder(fullName, parentContainerId)
                        } else {
                            callback.onRename(resourceId!!, fullName)
                            false
                        }
                        if (close) {
                            dismiss()
                        }
                    }
                }
                .setNegativeButton(R.string.cloud_alert_abort) { dialog, _: Int -> dialog.cancel() }
        }

        return builder.create()
    }

    private fun setupNameUIOptions(oldName: String?, isBrowsable: Boolean) {
        val filter = DirectoryEditTextFilter(activity)

        // Replaces any filters set in the layout with this single directory filter.
        name.filters = arrayOf<InputFilter>(filter)

        resourceNameUiLogic.setUiState(context, oldName, isBrowsable, nameInputLayout, name, fileExtension)

        // A key-down Enter hides the keyboard and is consumed by returning true; every other key
        // returns false so the EditText still handles it.
        name.setOnKeyListener { _, keyCode, event ->
            when {
                event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER -> {
                    SoftwareKeyboardManager.hideSoftwareKeyboard(activity)
                    true
                }
                else -> false
            }
        }
    }

    private fun initUI(dialogContent: View) {
        name = dialogContent.findViewById(R.id.dialog_new_name)!!
        fileExtension = dialogContent.findViewById(R.id.dialog_extension)!!
        nameInputLayout = dialogContent.findViewById(R.id.dialog_text_input_layout)!!
    }

    @SuppressLint("InflateParams")
    private fun inflateView(): View {
        val inflater = LayoutInflater.from(activity)
        return inflater.inflate(R.layout.cloud_dialog_rename, null)
    }

    /**
     * A missing title makes the !! throw a NullPointerException. A missing boolean reads as false.
     */
    private fun extractArguments(): Triple<String, Boolean, String?> {
        resourceId = requireArguments().getString(ARG_RESOURCE_ID)
        parentContainerId = requireArguments().getString(ARG_PARENT_CONTAINER_ID)
        val title = requireArguments().getString(ARG_TITLE)!!
        val isBrowsable = requireArguments().getBoolean(ARG_IS_BROWSABLE)
        val oldName = requireArguments().getString(ARG_OLD_NAME)
        return Triple(title, isBrowsable, oldName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks for the soft keyboard to be shown. The dialog and its window exist here because
        // onCreateDialog has already run.
        dialog!!.window!!
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Returns true only when the name has a character above the space and the validator reports
     * neither INVALID_CHARACTERS nor TOO_LONG. Each failure calls exactly one callback before
     * returning false.
     */
    private fun isNameValid(theName: String): Boolean {
        val len = theName.length
        var state = 0
        var start = 0
        var end = len - 1

        // Strips leading and trailing characters up to and including the space character
        while (start <= end) {
            // State 0 advances start from the front. State 1 moves end back from the end. For
            // example, "  a " ends with start = 2 and end = 2, so the trimmed name is "a".
            val index = if (state == 0) start else end
            val value = theName[index].toInt()
            val withinThreshold = value <= ' '.toInt()
            when (state) {
                0 -> if (withinThreshold) start++ else state = 1
                1 -> if (withinThreshold) end-- else break
            }
        }

        // When every character is at or below the space, start passes end, and the substring is
        // empty. For example, "  " gives start = 2 and end = 1.
        val trimmedName = theName.subSequence(start, end + 1).toString()

        if (trimmedName != "") {
            // The validator gets theName as entered, not the trimmed copy. A null result or any
            // other result falls through to true.
            val validation = WinNameValidator.getFileNameValidation(theName)
            if (validation != null) {
                when (validation) {
                    WinNameValidator.FileNameValidation.INVALID_CHARACTERS -> {
                        callback.onNameNotValid()
                        return false
                    }
                    WinNameValidator.FileNameValidation.TOO_LONG -> {
                        callback.onNameTooLong()
                        return false
                    }
                    else -> {
                    }
                }
            }
            return true
        }
        // Reached for an empty name or one made only of characters at or below the space.
        callback.onNameIsNull()
        return false
    }

    /**
     * Looked up again on every access. The parent fragment takes priority over the activity.
     */
    private val callback: NameDialogCallback
        get() {
            return when {
                parentFragment is NameDialogCallback -> parentFragment as NameDialogCallback
                activity is NameDialogCallback -> activity as NameDialogCallback
                // No host handles the callbacks, so they are ignored
                else -> object : NameDialogCallback {
                    // Returning false keeps the dialog open on the create path.
                    override fun onCreateFolder(name: String, parentId: String?): Boolean = false

                    override fun onRename(resourceId: String, newName: String) {}

                    override fun onNameNotValid() {}

                    override fun onNameTooLong() {}

                    override fun onNameIsNull() {}
                }
            }
        }

    companion object {

        const val TAG = "NameDialogFragment"

        /**
         * These keys are shared by the two factories and extractArguments.
         */
        private const val ARG_TITLE = "title"
        private const val ARG_OLD_NAME = "old_name"
        private const val ARG_IS_BROWSABLE = "is_browsable"
        private const val ARG_RESOURCE_ID = "resource_id"
        private const val ARG_PARENT_CONTAINER_ID = "parent_id"

        @JvmStatic
        fun newCreateFolderInstance(context: Context, parentContainerId: String?): NameDialogFragment {
            val fragment = NameDialogFragment()
            val bundle = Bundle().apply {
                putString(ARG_TITLE, context.getString(R.string.cloud_enter_folder_name))
                putString(ARG_OLD_NAME, null)
                putString(ARG_RESOURCE_ID, null)
                putString(ARG_PARENT_CONTAINER_ID, parentContainerId)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * If resourceKey is null, OK goes down the create path using parentContainerId instead of
         * renaming.
         */
        @JvmStatic
        fun newRenameInstance(
                context: Context,
                oldName: String?,
                resourceKey: String?,
                parentContainerId: String?,
                browsable: Boolean
        ): NameDialogFragment {
            val fragment = NameDialogFragment()
            val bundle = Bundle().apply {
                putString(ARG_TITLE, context.getString(R.string.cloud_rename))
                putString(ARG_OLD_NAME, oldName)
                putString(ARG_RESOURCE_ID, resourceKey)
                putString(ARG_PARENT_CONTAINER_ID, parentContainerId)
                putBoolean(ARG_IS_BROWSABLE, browsable)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
