/*
 * Base of the mail details headers. A subclass supplies a title string resource and may replace
 * the layout. onCreateView inflates that layout and puts the title into it. The companion's
 * withArguments fills the argument bundle that each subclass's newInstance builds.
 */
package com.meltarix.portal.smartinbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.web.mobile.android.mail.R

/**
 * A mail details header that names the smart inbox category of the opened mail.
 */
abstract class SmartInboxHeaderFragment : Fragment() {

    abstract val titleResource: Int

    open val layoutResource = R.layout.smart_inbox_header

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutResource, container, false)
        // Any layout given by layoutResource must contain a TextView with the id
        // smartInboxHeaderTitle, or this call fails when the view is created.
        view.findViewById<TextView>(R.id.smartInboxHeaderTitle).setText(titleResource)
        return view
    }

    companion object {
        const val ARG_FOLDER_TYPE = "folderType"
        const val ARG_ACCOUNT_ID = "accountId"

        fun <T : Fragment> T.withArguments(vararg arguments: Pair<String, Any?>): T {
            val bundle = Bundle()
            // Ints, Longs and Booleans keep their type. Any other value, a MailUid for example, is
            // stored as its toString() text, and null as a null string, so readers fetch those
            // with getString.
            arguments.forEach { (key, value) ->
                when (value) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    else -> bundle.putString(key, value?.toString())
                }
            }
            this.arguments = bundle
            return this
        }
    }
}
