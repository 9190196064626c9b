package com.meltarix.portal.android.mail.compose.draft.wrapper

import android.content.Context
import androidx.annotation.StringRes

/**
 * The app's texts for the compose view model.
 */
class ResourceWrapper(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)
}
