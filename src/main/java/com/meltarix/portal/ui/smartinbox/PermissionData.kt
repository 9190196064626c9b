package com.meltarix.portal.ui.smartinbox

import java.io.Serializable

/**
 * One permission and its state.
 */
data class PermissionData(val state: PermissionStatus, val type: PermissionType) : Serializable
