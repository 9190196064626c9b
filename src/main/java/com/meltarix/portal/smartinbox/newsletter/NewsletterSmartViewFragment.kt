/*
 * A newsletter header that can unsubscribe. onViewCreated shows the unsubscribe button only when
 * an unsubscribe uri was passed as an argument, and a click opens the consent dialog as a child
 * fragment. The dialog calls back unsubscribeFromNewsletter, which posts the one-click request on
 * the IO dispatcher and then reports the outcome with a toast on the main thread.
 */
package com.meltarix.portal.smartinbox.newsletter

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import com.meltarix.portal.ui.maildetails.UnsubscribeConsentDialogFragment
import com.meltarix.portal.ui.maildetails.UnsubscribeNewsletterConsentCallback
import de.web.mobile.android.mail.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * The header of a newsletter. When the newsletter names an unsubscribe address, the header offers
 * to unsubscribe; after the user's consent the address is called (one-click unsubscribe).
 */
class NewsletterSmartViewFragment : SmartInboxHeaderFragment(), UnsubscribeNewsletterConsentCallback {

    override val titleResource = R.string.smart_inbox_header_newsletter

    override val layoutResource = R.layout.smart_inbox_newsletter_header

    /**
     * This is read from the arguments on each access, so it throws if the fragment has no
     * arguments; newInstance sets them through withArguments.
     */
    private val unsubscribeUri get() = requireArguments().getString(ARG_UNSUBSCRIBE_URI)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val unsubscribe = view.findViewById<View>(R.id.smartInboxHeaderUnsubscribe)
        unsubscribe.visibility = if (unsubscribeUri == null) View.GONE else View.VISIBLE
        unsubscribe.setOnClickListener {
            UnsubscribeConsentDialogFragment.newInstance().show(childFragmentManager, UnsubscribeConsentDialogFragment.TAG)
        }
    }

    /**
     * Only the spam variant of the consent dialog calls this; the header opens the simple one.
     */
    override fun markAsSpamAnyway() = Unit

    override fun unsubscribeFromNewsletter() {
        // A missing uri ends quietly; in that case the button was hidden anyway.
        val uri = unsubscribeUri ?: return
        lifecycleScope.launch {
            // The blocking execute() runs off the main thread. use closes the response, and only a
            // 2xx status counts as unsubscribed.
            val unsubscribed = withContext(Dispatchers.IO) {
                try {
                    OkHttpClient().newCall(Request.Builder().url(uri)
                        .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), "List-Unsubscribe=One-Click")).build())
                        .execute().use { it.isSuccessful }
                } catch (e: IOException) {
                    // A network failure (IOException) becomes a failed unsubscribe shown to the
                    // user; other exceptions are not caught here.
                    false
                }
            }
            // The coroutine lives in lifecycleScope, so it is cancelled when the fragment is
            // destroyed, and then no toast is shown.
            Toast.makeText(requireContext(), if (unsubscribed) R.string.smart_inbox_header_unsubscribed
                else R.string.smart_inbox_header_unsubscribe_failed, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val ARG_UNSUBSCRIBE_URI = "newsletterUnsubscribeUri"

        @JvmStatic
        fun newInstance(folderType: Int, accountId: Long, newsletterUnsubscribeUri: String?) = NewsletterSmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_FOLDER_TYPE to folderType, SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId, ARG_UNSUBSCRIBE_URI to newsletterUnsubscribeUri)
    }
}
