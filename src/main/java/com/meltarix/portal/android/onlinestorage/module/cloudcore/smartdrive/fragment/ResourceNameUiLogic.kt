/*
 * Fills the name dialog's views from an existing name and joins them back into a full name.
 * setUiState picks the hint and, for a non-browsable resource, splits the old name into an
 * editable base and a fixed extension label. getFullName concatenates the two texts again.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.meltarix.portal.android.lib.string.StringUtils
import com.meltarix.portal.android.onlinestorage.module.cloudcore.R

import org.apache.commons.io.FilenameUtils

class ResourceNameUiLogic {

    fun setUiState(
        context: Context?,
        oldName: String?,
        isBrowsable: Boolean,
        nameInputLayout: TextInputLayout,
        nameView: EditText,
        extensionView: TextView
    ) {
        if (context != null) {
            // The folder hint is used when the resource is browsable or the old name is null or
            // empty.
            val hint = context.getString(if (isBrowsable || StringUtils.isEmpty(oldName)) {
                R.string.cloud_dialog_folder_name
            } else {
                R.string.cloud_dialog_file_name
            })
            nameInputLayout.hint = hint
        }

        if (oldName != null) {
            if (isBrowsable) {
                nameView.setText(oldName)
            } else {
                // For example, "report.pdf" puts "report" in the field and ".pdf" in the label.
                val baseName = FilenameUtils.getBaseName(oldName)
                nameView.setText(baseName)

                val extension = FilenameUtils.getExtension(oldName)
                // With no extension, the label keeps its layout text and visibility.
                if (extension.isNotEmpty()) {
                    extensionView.text = ".$extension"
                    extensionView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * For example, "summary" plus ".pdf" gives "summary.pdf".
     */
    fun getFullName(etName: EditText, etExtension: TextView): String {
        return etName.text.toString() + etExtension.text.toString()
    }
}
