/*
 * Shows the terms and conditions page, whose address comes from a string resource, in a WebView
 * whose user agent UserAgentCreator rebuilds from the WebView's default one; the close button
 * finishes the screen. createIntent puts the account uuid into the extras.
 */
package com.meltarix.portal.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.util.UserAgentCreator;

import de.web.mobile.android.mail.R;

/**
 * The terms and conditions, shown when the consent service asks the account to take note of them;
 * the page is loaded with the app's user agent.
 */
public class TermsAndConditionsActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT_UUID = "account-uuid";

    /**
     * Set by inject() through the application component; onCreate reads it, so it must be set
     * before then or the user agent line throws NullPointerException.
     */
    UserAgentCreator userAgentCreator;

    public static Intent createIntent(Context context, String accountUuid) {
        return new Intent(context, TermsAndConditionsActivity.class).putExtra(EXTRA_ACCOUNT_UUID, accountUuid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        WebView webView = findViewById(R.id.terms_and_conditions_webview);
        // Keeps followed links inside the WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUserAgentString(userAgentCreator.createUserAgent(webView.getSettings().getUserAgentString()));
        webView.loadUrl(getString(R.string.terms_and_conditions_url));
        findViewById(R.id.terms_and_conditions_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void inject() {
        ComponentProvider.getApplicationComponent().inject(this);
    }
}
