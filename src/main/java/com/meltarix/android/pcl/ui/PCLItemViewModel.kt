/*
 * Turns a PCLMessage into the texts, colours and visibilities a notice view binds, all fixed when
 * the model is made. Both button clicks go to the action delegate with that button's action. The
 * two listeners pass index 0 or 1, which picks the first or second action and text in PCLMessage.
 * A close calls back into PCLItemSetPCLMessageCallback, which hides the view.
 */
package com.meltarix.android.pcl.ui

import android.view.View
import androidx.annotation.ColorInt
import com.meltarix.android.pcl.model.PCLMessage

/**
 * What PCLItemView shows of a notice: texts, picture, badge and the two buttons with their colours
 * (the theme's, as the view reads them).
 */
internal class PCLItemViewModel(
    val actionDelegate: PCLActionDelegate,
    val pclMessage: PCLMessage,
    val pclActionCallback: PCLActionCallback?,
    @ColorInt private val buttonTextColor: Int,
    @ColorInt private val buttonTextHighlightColor: Int,
    @ColorInt private val defaultTitleTextColor: Int,
    @ColorInt private val importantTitleTextColor: Int
) {
    val newBadgeVisibility = if (pclMessage.isShowNewBadge) View.VISIBLE else View.GONE
    val imageUrl: String? = pclMessage.image
    val titleText: String = pclMessage.title
    val contentText: String = pclMessage.message
    /**
     * An empty message hides the content text, while the title stays visible even when empty.
     */
    val contentTextVisibility = if (contentText.isEmpty()) View.GONE else View.VISIBLE
    val titleTextColor = if (pclMessage.isImportant) importantTitleTextColor else defaultTitleTextColor
    val leftButtonText: String? = pclMessage.getActionText(0)
    val leftButtonTextColor = if (pclMessage.isFirstActionHighlight) buttonTextHighlightColor else buttonTextColor
    /**
     * A button shows only when its text key is present, so an action without a text leaves its
     * button hidden, and an empty text still shows.
     */
    val leftButtonVisibility = if (leftButtonText == null) View.GONE else View.VISIBLE
    val rightButtonText: String? = pclMessage.getActionText(1)
    /**
     * The right button never takes the highlight colour.
     */
    val rightButtonTextColor = buttonTextColor
    val rightButtonVisibility = if (rightButtonText == null) View.GONE else View.VISIBLE

    fun onButtonClicked(index: Int) {
        // A button whose action key is missing passes null, which the delegate treats as close.
        actionDelegate.onActionClicked(pclMessage, pclMessage.getAction(index), pclActionCallback)
    }
}

internal class PCLItemLeftButtonClickListener(private val viewModel: PCLItemViewModel) : View.OnClickListener {
    override fun onClick(view: View) = viewModel.onButtonClicked(0)
}

internal class PCLItemRightButtonClickListener(private val viewModel: PCLItemViewModel) : View.OnClickListener {
    override fun onClick(view: View) = viewModel.onButtonClicked(1)
}

/**
 * Hides the view when its notice is closed.
 */
internal class PCLItemSetPCLMessageCallback(private val view: PCLItemView) : PCLActionCallback {
    override fun onPCLClosed() = view.hide()
}
