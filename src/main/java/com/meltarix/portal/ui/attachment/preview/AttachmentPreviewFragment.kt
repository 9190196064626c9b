package com.meltarix.portal.ui.attachment.preview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.commands.mail.CommandFactory
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.trackingcrashes.CrashManager
import com.meltarix.portal.ui.attachment.AttachmentViewModel
import com.meltarix.portal.ui.attachment.AttachmentViewModelFactory
import com.meltarix.portal.ui.maildetails.FolderManagerOpener
import de.web.mobile.android.mail.R

/**
 * Shows the preview service's page of an attachment of the open mail, or says that there is none.
 */
class AttachmentPreviewFragment : Fragment() {

    lateinit var commandFactory: CommandFactory
    lateinit var viewModelFactory: AttachmentViewModelFactory
    lateinit var trackerHelper: Tracker
    lateinit var featureManager: FeatureManager
    lateinit var crashManager: CrashManager
    lateinit var folderManagerOpener: FolderManagerOpener

    override fun onAttach(context: Context) {
        ComponentProvider.getApplicationComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_attachment_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.attachmentPreviewWebView)
        val error = view.findViewById<View>(R.id.attachmentPreviewError)
        val viewModel = ViewModelProvider(this, viewModelFactory).get(AttachmentViewModel::class.java)
        viewModel.preview.observe(viewLifecycleOwner) { page ->
            error.visibility = if (page == null) View.VISIBLE else View.GONE
            if (page != null) {
                webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
            }
        }
        if (savedInstanceState == null) {
            val arguments = requireArguments()
            viewModel.loadPreview(arguments.getLong(ARG_ACCOUNT_ID), arguments.getLong(ARG_MAIL_ID),
                arguments.getString(ARG_ATTACHMENT_ID)!!, arguments.getString(ARG_FILE_NAME)!!)
        }
    }

    companion object {
        private const val ARG_ACCOUNT_ID = "accountId"
        private const val ARG_MAIL_ID = "mailId"
        private const val ARG_ATTACHMENT_ID = "attachmentId"
        private const val ARG_FILE_NAME = "fileName"

        @JvmStatic
        fun newInstance(accountId: Long, mailId: Long, attachmentId: String, fileName: String) =
            AttachmentPreviewFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ACCOUNT_ID, accountId)
                    putLong(ARG_MAIL_ID, mailId)
                    putString(ARG_ATTACHMENT_ID, attachmentId)
                    putString(ARG_FILE_NAME, fileName)
                }
            }
    }
}
