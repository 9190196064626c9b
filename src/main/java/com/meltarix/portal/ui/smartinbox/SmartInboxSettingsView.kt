/*
 * Card view that inflates its own layout, fills title, message, subtitle and link text from XML
 * attributes, and forwards taps to a listener. Attributes are read once during construction.
 * Afterwards, setSubtitle and setMessage can replace texts with brand-formatted strings, and
 * applyState drives the progress bar and checkbox. Header taps only report the requested checkbox
 * value; the view's own code sets the checked flag only in applyState.
 */
package com.meltarix.portal.ui.smartinbox

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import de.web.mobile.android.mail.R

/**
 * Smart Inbox settings card view.
 */
class SmartInboxSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup is lazy, so it runs on first use, which in init comes after the layout is
     * inflated; reading one before inflation would fail the non-null type.
     */
    private val smartInboxSettingsHeaderWrapper: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.smartInboxSettingsHeaderWrapper)
    }

    private val smartInboxSettingsCheckbox: CheckBox by lazy {
        findViewById<CheckBox>(R.id.smartInboxSettingsCheckbox)
    }

    private val smartInboxSettingsProgressBar: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.smartInboxSettingsProgressBar)
    }

    private val smartInboxSettingsMessageTextView: TextView by lazy {
        findViewById<TextView>(R.id.smartInboxSettingsMessageTextView)
    }

    private val smartInboxSettingsSubtitleTextView: TextView by lazy {
        findViewById<TextView>(R.id.smartInboxSettingsSubtitleTextView)
    }

    /**
     * Receives link and header clicks; while it is null, both clicks are ignored.
     */
    var onSettingsViewClicked: OnSettingsViewClicked? = null

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.smart_inbox_settings_view, this, true)
        val smartInboxSettingsTitleTextView: TextView =
            findViewById(R.id.smartInboxSettingsTitleTextView)
        val smartInboxSettingsLinkButton: TextView =
            findViewById(R.id.smartInboxSettingsLinkButton)

        // When the view is created without attributes, no texts are set and none of the
        // required-text checks run.
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                com.meltarix.portal.mail.R.styleable.SmartInboxSettingsView, defStyleAttr, 0
            )

            // Styleable indices: 0 = link, 1 = message, 2 = subtitle, 3 = title
            val extractedTitleText: Int =
                typedArray.getResourceId(3, -1)
            val extractedSubtitleText: Int =
                typedArray.getResourceId(2, -1)
            val extractedMessageText: Int =
                typedArray.getResourceId(1, -1)
            val extractedLinkText: Int =
                typedArray.getResourceId(0, -1)

            typedArray.recycle()

            // Title, message and link are required: a missing or zero resource id throws during
            // construction, so XML usages must set all three.
            if (extractedTitleText > 0) {
                smartInboxSettingsTitleTextView.text = context.getString(extractedTitleText)
            } else {
                throw IllegalArgumentException(
                    "A title must be provided for this view to be displayed"
                )
            }

            if (extractedMessageText > 0) {
                smartInboxSettingsMessageTextView.text = context.getString(extractedMessageText)
            } else {
                throw IllegalArgumentException(
                    "A message must be provided for this view to be displayed"
                )
            }

            // The subtitle is optional; a missing one hides its view instead of throwing.
            if (extractedSubtitleText != -1) {
                smartInboxSettingsSubtitleTextView.setText(extractedSubtitleText)
            } else {
                smartInboxSettingsSubtitleTextView.visibility = View.GONE
            }

            if (extractedLinkText > 0) {
                smartInboxSettingsLinkButton.text = context.getString(extractedLinkText)
            } else {
                throw IllegalArgumentException(
                    "A link text must be provided for this view to be displayed"
                )
            }
        }

        smartInboxSettingsLinkButton.setOnClickListener {
            onSettingsViewClicked?.onLinkClicked(this)
        }

        smartInboxSettingsHeaderWrapper.setOnClickListener {
            // Reports the opposite of the current checked state as the requested value, e.g. an
            // unchecked box yields onCheckClicked(this, true); the checkbox itself is not changed
            // here.
            onSettingsViewClicked?.onCheckClicked(this, !smartInboxSettingsCheckbox.isChecked)
        }
    }

    /**
     * Fills the string resource's placeholder with brandString, then parses the result as HTML in
     * legacy mode so markup in the resource renders as styled text.
     */
    fun setSubtitle(
        @StringRes subtitleResourceId: Int,
        brandString: String
    ) {
        val fromHtml = HtmlCompat.fromHtml(
            context.getString(subtitleResourceId, brandString),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        smartInboxSettingsSubtitleTextView.text = fromHtml
    }

    /**
     * Formats like setSubtitle but sets plain text, so markup in the resource is not interpreted.
     */
    fun setMessage(
        @StringRes messageResourceId: Int,
        brandString: String
    ) {
        smartInboxSettingsMessageTextView.text = context.getString(messageResourceId, brandString)
    }

    /**
     * Overwrites the progress bar's visibility and the checkbox's visibility, enabled and checked
     * flags in one call.
     */
    fun applyState(state: State) {
        smartInboxSettingsProgressBar.visibility = state.progressBarVisibility
        smartInboxSettingsCheckbox.visibility = state.checkBoxVisibility
        smartInboxSettingsCheckbox.isEnabled = state.checkBoxEnabled
        smartInboxSettingsCheckbox.isChecked = state.checkBoxChecked
    }

    /**
     * isChecked is the requested new value, not the current one.
     */
    interface OnSettingsViewClicked {
        fun onLinkClicked(view: View)

        fun onCheckClicked(view: View, isChecked: Boolean)
    }
}
