/*
 * SnackbarModel's Builder collects a view, a text and an optional click listener. CloudSnackbar
 * shows either a plain text or such a model, each for a long duration.
 */
package com.meltarix.portal.android.onlinestorage.utils

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * A message at the bottom of a cloud screen, with an action where its model has one.
 */
class SnackbarModel private constructor(val view: View, @StringRes val text: Int, val onClickListener: View.OnClickListener?) {
    class Builder {
        private var view: View? = null
        private var text = 0
        private var onClickListener: View.OnClickListener? = null

        fun view(view: View) = apply { this.view = view }
        fun text(@StringRes text: Int) = apply { this.text = text }
        fun onClickListener(listener: View.OnClickListener) = apply { onClickListener = listener }
        /**
         * view must be set before build, because !! throws a NullPointerException otherwise. text
         * stays 0 if it is never set.
         */
        fun build() = SnackbarModel(view!!, text, onClickListener)
    }
}

class CloudSnackbar {
    fun show(view: View, @StringRes text: Int) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    fun show(model: SnackbarModel) {
        Snackbar.make(model.view, model.text, Snackbar.LENGTH_LONG).apply {
            // The OK action is added only when the model has a listener.
            model.onClickListener?.let { setAction(android.R.string.ok, it) }
        }.show()
    }
}
