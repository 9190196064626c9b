/*
 * Compound view that inflates a row of folder-information texts into itself. A view holder uses it
 * to fill the folder name, expiry, subfolder and sync lines and to switch their visibility. The
 * three subtitle setters pass their text through getSpannableStringForText, which colours
 * everything up to the first colon in one grey and the rest in another.
 */
package com.meltarix.portal.ui.foldermanagement.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textview.MaterialTextView
import com.meltarix.portal.android.mail.mailutils.lazyBindView
import de.web.mobile.android.mail.R

class FolderManagementItemFolderTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The child views are read through lazyBindView delegates, and the setters that use them run
     * after init has inflated the layout into this view.
     */
    private val folderNameDelegate = lazyBindView<MaterialTextView>(R.id.foldername)
    private val expireDaysDelegate = lazyBindView<MaterialTextView>(R.id.folder_expire_days)
    private val subfoldersDelegate = lazyBindView<MaterialTextView>(R.id.subfolders)
    private val syncTextDelegate = lazyBindView<MaterialTextView>(R.id.sync_text)
    private val folderName: MaterialTextView by folderNameDelegate
    private val expireDays: MaterialTextView by expireDaysDelegate
    private val subfolders: MaterialTextView by subfoldersDelegate
    private val syncText: MaterialTextView by syncTextDelegate

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(
            R.layout.folder_management_item_information_text_view, this
        )
    }

    fun setFolderNameText(text: String) {
        folderName.text = text
    }

    fun setExpireDaysVisibility(visibility: Int) {
        expireDays.visibility = visibility
    }

    fun setExpireDaysText(text: String) {
        expireDays.text = getSpannableStringForText(text)
    }

    fun setSubfolderVisibility(visibility: Int) {
        subfolders.visibility = visibility
    }

    fun setSubfolderText(text: String) {
        subfolders.text = getSpannableStringForText(text)
    }

    fun setSyncVisibility(visibility: Int) {
        syncText.visibility = visibility
    }

    fun setSyncText(text: String) {
        syncText.text = getSpannableStringForText(text)
    }

    private fun getSpannableStringForText(text: String): SpannableString {
        val spannableText = SpannableString(text)
        // Marks the end of the label part, just past the first colon. For "Sync: on" indexOf gives
        // 4, so keyEnding is 5 and "Sync:" gets the first colour. With no colon indexOf is -1,
        // keyEnding is 0, the first span is empty and the whole text gets the second colour.
        val keyEnding = text.indexOf(":") + 1
        spannableText.setSpan(
            ForegroundColorSpan(getColor(R.color.general_grey_C_L45)),
            0,
            keyEnding,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableText.setSpan(
            ForegroundColorSpan(getColor(R.color.general_grey_C_L15)),
            keyEnding,
            text.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannableText
    }

    private fun getColor(colorRes: Int): Int = ResourcesCompat.getColor(resources, colorRes, context.theme)
}
