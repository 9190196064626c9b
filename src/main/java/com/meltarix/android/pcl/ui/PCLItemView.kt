/*
 * Shows one PCLMessage as a list row by inflating the pcl_item layout into this ConstraintLayout
 * and filling it from a PCLItemViewModel built on each setPCLMessage call. Colors and text sizes
 * are read once in init from the theme's pclListItem attributes. They fall back to color
 * resources, to a 16sp size, or to 0 for "not set". The child view properties are lazy lookups, so
 * they may only be read after the inflate in init. Layout listeners on both buttons then shrink
 * them when together they are wider than the title plus the badge.
 */
package com.meltarix.android.pcl.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.meltarix.android.pcl.R
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.android.pcl.textbadgedrawable.TriangleTextBadgeCreator

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

class PCLItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var pclMessage: PCLMessage? = null

    /**
     * Draws the triangular badge bitmap, using the pcl_list_mark_new string, whenever a message
     * asks for the new badge.
     */
    private val textBadgeCreator: TriangleTextBadgeCreator = TriangleTextBadgeCreator(context, R.string.pcl_list_mark_new)
    private val imageDownloader: PCLItemImageDownloader
    /**
     * The badge side length in pixels, truncated from the dimension resource before it is passed
     * to the badge creator.
     */
    private val itemNewMarkSize: Int

    /**
     * NONE skips locking; each lookup runs on first read and caches the view found in the inflated
     * layout.
     */
    private val pclItemMarkNewView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.pclItemMarkNewView) }
    private val pclItemDividerView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.divider) }
    private val pclItemContentTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.pclItemTextTextView) }
    private val pclItemTitleTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.pclItemTitleTextView) }
    private val pclItemImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.pclItemImageView) }
    private val pclItemLeftButton: Button by lazy(LazyThreadSafetyMode.NONE) { findViewById<Button>(R.id.pclItemLeftButton) }
    private val pclItemRightButton: Button by lazy(LazyThreadSafetyMode.NONE) { findViewById<Button>(R.id.pclItemRightButton) }

    private val backgroundColor: Int
    private val newMarkBackgroundColor: Int
    private val newMarkBackgroundTextColor: Int
    @ColorInt
    private val separatorColor: Int
    @ColorInt
    private val buttonTextColor: Int
    @ColorInt
    private val buttonTextHighlightColor: Int
    @ColorInt
    private val importantTitleTextColor: Int
    @ColorInt
    private val titleTextColor: Int
    @Px
    private val titleTextSizePx: Float
    @Px
    private val contentTextSizePx: Float

    init {
        imageDownloader = PCLItemImageDownloader()

        itemNewMarkSize = context.resources.getDimension(R.dimen.pcl_item_list_mark_size).toInt()
        val defaultBackgroundColor = ContextCompat.getColor(context, R.color.pcl_list_item_background_color_default)
        val defaultItemNewMarkBackgroundColor = ContextCompat.getColor(context, R.color.pcl_list_item_new_mark_background_color_default)
        val defaultItemNewMarkTextColor = ContextCompat.getColor(context, R.color.pcl_list_item_new_mark_text_color_default)

        context.theme.obtainStyledAttributes(R.styleable.pclListItem).also {
            backgroundColor = it.getColor(R.styleable.pclListItem_pcl_item_background_color, defaultBackgroundColor)
            newMarkBackgroundColor = it.getColor(R.styleable.pclListItem_pcl_item_new_mark_background_color, defaultItemNewMarkBackgroundColor)
            newMarkBackgroundTextColor = it.getColor(R.styleable.pclListItem_pcl_item_new_mark_text_color, defaultItemNewMarkTextColor)
            // Fallback 0 means "not set": the divider is hidden. A theme color of exactly 0 (fully
            // transparent black) is treated the same way.
            separatorColor = it.getColor(R.styleable.pclListItem_pcl_item_separator_color, INVALID_COLOR)
            buttonTextColor = it.getColor(R.styleable.pclListItem_pcl_item_button_text_color, INVALID_COLOR)
            buttonTextHighlightColor = it.getColor(R.styleable.pclListItem_pcl_item_button_text_highlight_color, INVALID_COLOR)
            importantTitleTextColor = it.getColor(R.styleable.pclListItem_pcl_item_important_title_text_color, INVALID_COLOR)
            titleTextColor = it.getColor(R.styleable.pclListItem_pcl_item_title_text_color, INVALID_COLOR)
            // The 16sp default is converted with the current display metrics. For example, a
            // scaled density of 2.0 gives 32px.
            titleTextSizePx = it.getDimension(R.styleable.pclListItem_pcl_header_textSize, spToRawPx(16))
            contentTextSizePx = it.getDimension(R.styleable.pclListItem_pcl_content_textSize, spToRawPx(16))
            // The typed array is recycled only after every attribute has been read, because it
            // must not be used after recycle.
            it.recycle()
        }
        // Must run before the lazy view properties below are read, since their lookups search the
        // inflated children.
        inflate(context, R.layout.pcl_item, this)

        setRawTextSize(pclItemTitleTextView, titleTextSizePx)
        setRawTextSize(pclItemContentTextView, contentTextSizePx)
        setBackgroundColor(backgroundColor)
        if (separatorColor == INVALID_COLOR) {
            pclItemDividerView.visibility = View.INVISIBLE
        } else {
            pclItemDividerView.setBackgroundColor(separatorColor)
        }
        // Runs after every layout pass of either button, so the width cap is checked again
        // whenever text or visibility changes their size.
        pclItemLeftButton.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateButtonWidth()}
        pclItemRightButton.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateButtonWidth()}
    }

    /**
     * Uses the pixel unit because the sizes were already converted from sp, so they must not be
     * scaled a second time.
     */
    private fun setRawTextSize(textView: TextView, @Px textSizeInPx: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx)
    }

    private fun spToRawPx(sp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics)
    }

    /**
     * The space the two buttons may share together: the title's width plus the badge's width, both
     * as measured in the last layout.
     */
    private val maxButtonsWidth: Int
        get() = pclItemTitleTextView.width + pclItemMarkNewView.width

    private val buttonLeftWidth: Int
        get() = if(pclItemLeftButton.visibility == View.VISIBLE) pclItemLeftButton.width else 0

    private val buttonRightWidth: Int
        get() = if(pclItemRightButton.visibility == View.VISIBLE) pclItemRightButton.width else 0

    /**
     * Example: with a limit of 300, left 200 and right 180 sum to 380, so each is set to 150. With
     * left 100 and right 250, only the right is capped to 150. Hidden buttons count as 0 width.
     */
    private fun updateButtonWidth() {
        if ((buttonLeftWidth + buttonRightWidth) > maxButtonsWidth) { // too long, limit wide buttons to half the width
            if (buttonLeftWidth > maxButtonsWidth / 2) {
                pclItemLeftButton.updateLayoutParams {
                    width = maxButtonsWidth / 2
                }
            }

            if (buttonRightWidth > maxButtonsWidth / 2) {
                pclItemRightButton.updateLayoutParams {
                    width = maxButtonsWidth / 2
                }
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    @JvmOverloads
    fun setPCLMessage(actionDelegate: PCLActionDelegate, pclMessage: PCLMessage, pclActionCallback: PCLActionCallback? = PCLItemSetPCLMessageCallback(this)) {
        visibility = View.VISIBLE

        val viewModel = PCLItemViewModel(actionDelegate, pclMessage, pclActionCallback,
                buttonTextColor, buttonTextHighlightColor, titleTextColor, importantTitleTextColor)
        setData(viewModel)
        // The badge bitmap is rebuilt on every call that needs it. When the badge isn't needed,
        // the old background stays, but setData has already set the view's visibility from the
        // view model.
        if (pclMessage.isShowNewBadge) {
            val triangleTextBadgeBitmap = textBadgeCreator.createTriangleTextBadgeBitmap(itemNewMarkSize, newMarkBackgroundColor, newMarkBackgroundTextColor)
            pclItemMarkNewView.background = BitmapDrawable(context.resources, triangleTextBadgeBitmap)
        }
        // Compared with equals, so the stored reference changes only for a message that is not
        // equal to the current one.
        if (this.pclMessage != pclMessage) {
            this.pclMessage = pclMessage
        }
    }

    private fun setData(viewModel: PCLItemViewModel) {
        pclItemMarkNewView.visibility = viewModel.newBadgeVisibility

        // A download is started on every bind, even when the URL is the same as before.
        imageDownloader.downloadImageUrl(pclItemImageView, viewModel.imageUrl)
        pclItemTitleTextView.text = viewModel.titleText
        pclItemContentTextView.visibility = viewModel.contentTextVisibility
        pclItemContentTextView.text = viewModel.contentText

        pclItemTitleTextView.setTextColor(viewModel.titleTextColor)

        pclItemLeftButton.setOnClickListener(PCLItemLeftButtonClickListener(viewModel))
        // Resets any width set earlier by updateButtonWidth, so a new message's text is measured
        // at its natural size before the layout listener caps it again.
        pclItemLeftButton.updateLayoutParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        pclItemLeftButton.text = viewModel.leftButtonText
        pclItemLeftButton.setTextColor(viewModel.leftButtonTextColor)
        pclItemLeftButton.visibility = viewModel.leftButtonVisibility

        pclItemRightButton.setOnClickListener(PCLItemRightButtonClickListener(viewModel))
        pclItemRightButton.updateLayoutParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        pclItemRightButton.text = viewModel.rightButtonText
        pclItemRightButton.setTextColor(viewModel.rightButtonTextColor)
        pclItemRightButton.visibility = viewModel.rightButtonVisibility
    }

    private companion object {
        /**
         * Zero is the "unset" marker for the color attributes that have no resource default.
         */
        const val INVALID_COLOR = 0
    }
}
