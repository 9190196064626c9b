package com.meltarix.portal.helpandfeedback.ui

/**
 * One row of the help and feedback list: a section title, or a text with its icon and the action a
 * tap starts (a page address, or FeedbackDataRepository.OPEN_FEEDBACK_EMAIL).
 */
data class FeedbackRowInfo(
    val text: String,
    val isTitle: Boolean = false,
    val action: String? = null,
    val imageResourceId: Int = 0
)
