package com.meltarix.portal.ui.smartinbox

/**
 * What a settings card shows: the progress while a change is on its way, and its check box.
 */
data class State(
    val progressBarVisibility: Int,
    val checkBoxVisibility: Int,
    val checkBoxEnabled: Boolean,
    val checkBoxChecked: Boolean
)
