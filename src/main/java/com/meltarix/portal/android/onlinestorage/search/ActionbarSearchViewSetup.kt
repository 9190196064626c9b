/*
 * Turns the support action bar of an AppCompatActivity into a search field. It inflates a custom
 * layout into the bar and looks up its EditText. Each text change is forwarded to
 * onQueryTextChange and each editor action to onQueryTextSubmit of the given SearchView listener.
 * The caller gets that EditText back, already focused.
 */
package com.meltarix.portal.android.onlinestorage.search

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.meltarix.portal.android.onlinestorage.module.R

class ActionbarSearchViewSetup {
    companion object {
        @JvmStatic
        fun setupSearchView(activity: Activity, onQueryTextListener: SearchView.OnQueryTextListener, hint: String): EditText {
            // The cast and the !! throw if the activity is not an AppCompatActivity or has no
            // support action bar.
            return (activity as AppCompatActivity).supportActionBar!!.run {
                // OR-ing in DISPLAY_SHOW_CUSTOM keeps the existing display flags; without it the
                // custom view would not be shown.
                displayOptions = displayOptions or ActionBar.DISPLAY_SHOW_CUSTOM
                setCustomView(R.layout.cloud_toolbar_search)

                // customView is the layout set just above, so this lookup must come after
                // setCustomView.
                val editText = customView.findViewById<EditText>(R.id.edittext)
                editText.hint = hint
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        onQueryTextListener.onQueryTextChange(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
                // Whatever onQueryTextSubmit returns becomes the listener's result, so true marks
                // the editor action as handled.
                editText.setOnEditorActionListener { view, _, _ ->
                    onQueryTextListener.onQueryTextSubmit(view.text.toString())
                }
                editText.requestFocus()
                editText
            }
        }
    }
}
