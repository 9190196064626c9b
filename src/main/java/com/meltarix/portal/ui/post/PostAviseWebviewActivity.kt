/*
 * Connects the view model's live data to the screen: the progress flag shows or hides the spinner,
 * each URL is loaded into the WebView, a browser URL is handed on and the screen closes, and a
 * close or error event ends it. After registering every observer, onCreate feeds the view model
 * its input once: an account id and campaign from the extras, or the link the activity was started
 * with.
 */
package com.meltarix.portal.ui.post

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.ui.BaseActivity
import de.web.mobile.android.mail.R

/**
 * The post-notice page: opened for an account (with its campaign), or by a TAN or activation link
 * of the post-notice service. The page is shown signed in with a one-time token; a link that no
 * account of the app can open goes to the browser.
 */
class PostAviseWebviewActivity : BaseActivity() {

    private lateinit var viewModel: PostAviseWebviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_avise_webview)
        val webView = findViewById<WebView>(R.id.post_avise_webview)
        // A plain WebViewClient keeps page navigation inside this WebView instead of passing each
        // followed link to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        val progress = findViewById<ProgressBar>(R.id.post_avise_progress)

        viewModel = ViewModelProvider(this, ComponentProvider.getApplicationComponent()
            .getPostAviseWebviewViewModelFactory()).get(PostAviseWebviewViewModel::class.java)
        viewModel.showProgressDialogLiveData.observe(this) {
            progress.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.urlLiveData.observe(this) { url -> url?.let { webView.loadUrl(it) } }
        viewModel.startBrowserLiveData.observe(this) { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // a browser, not this screen, which the link's own filter names too
                selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
            })
            // The screen closes once the browser is started, so it does not stay behind the page.
            finish()
        }
        viewModel.closeLiveData.observe(this) { if (it.getContentIfNotHandled() != null) finish() }
        viewModel.errorEventLiveData.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                finish()
            }
        }

        // On recreation the retained view model keeps its state and its live data replay their
        // latest values, so the input is not sent again.
        if (savedInstanceState == null) {
            val link = intent.data
            if (link == null) {
                viewModel.campaign = intent.getStringExtra(EXTRA_CAMPAIGN) ?: ""
                // Without the extra the account id arrives as -1.
                viewModel.setAccount(intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L))
            } else {
                viewModel.campaign = CAMPAIGN_DEEPLINK
                // A link whose last path segment is "tan", as in .../x/tan?email=..., goes to the
                // TAN handler; any other link, one without a path too, goes to activation.
                if (link.lastPathSegment == TAN_LINK) {
                    viewModel.handleTANUrl(link.toString())
                } else {
                    viewModel.handleActivationUrl(link.toString())
                }
            }
        }
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "account-id"
        private const val EXTRA_CAMPAIGN = "campaign"
        private const val CAMPAIGN_DEEPLINK = "deeplink"
        private const val TAN_LINK = "tan"

        @JvmStatic
        fun createIntent(context: Context, accountId: Long, campaign: String): Intent =
            Intent(context, PostAviseWebviewActivity::class.java)
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .putExtra(EXTRA_CAMPAIGN, campaign)
    }
}
