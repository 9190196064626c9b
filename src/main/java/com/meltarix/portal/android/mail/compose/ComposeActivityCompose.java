package com.meltarix.portal.android.mail.compose;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The compose screen, started by MailComposeStarter with the account, draft and quoted mail in its
 * extras. Its content (ComposeViewModelCompose and the compose module) is not built yet.
 */
public class ComposeActivityCompose extends AppCompatActivity {
}
