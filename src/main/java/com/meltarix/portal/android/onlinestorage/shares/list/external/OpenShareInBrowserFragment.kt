package com.meltarix.portal.android.onlinestorage.shares.list.external

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meltarix.portal.android.onlinestorage.crashtracking.CrashInfo
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * A share the app does not open: the user's own, or one no account of a matching brand can open. It
 * says why and offers the share's link in the browser.
 */
class OpenShareInBrowserFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cloud_fragment_open_share_in_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = requireArguments().getParcelable<Uri>(ARG_DATA)!!
        view.findViewById<TextView>(R.id.open_share_message)!!.setText(
            if (requireArguments().getBoolean(ARG_HAS_SHARE_OWNER)) R.string.cloud_external_share_own
            else R.string.cloud_external_share_no_account)
        view.findViewById<View>(R.id.open_share_in_browser)!!.setOnClickListener {
            // The app takes share links itself, so the browser is named; the app's own form "owner/hash"
            // becomes the link.
            val link = if (data.scheme == null) Uri.parse(getString(R.string.cloud_share_url) + data) else data
            try {
                startActivity(Intent(Intent.ACTION_VIEW, link).apply {
                    selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
                })
            } catch (e: ActivityNotFoundException) {
                CrashInfo.submitHandledCrash(e, "User has no browser to open external share")
            }
            requireActivity().finish()
        }
    }

    companion object {
        private const val ARG_DATA = "data"
        private const val ARG_HAS_SHARE_OWNER = "hasShareOwner"

        fun newInstance(data: Uri, hasShareOwner: Boolean) = OpenShareInBrowserFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_DATA, data)
                putBoolean(ARG_HAS_SHARE_OWNER, hasShareOwner)
            }
        }
    }
}
