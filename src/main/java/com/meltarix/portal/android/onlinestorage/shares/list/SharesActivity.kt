package com.meltarix.portal.android.onlinestorage.shares.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.shares.list.external.ExternalSharesFragment
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalSharesFragment

/**
 * Hosts the list of the account's own shares, or of the shares of others connected to it.
 */
class SharesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_shares)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.shares_container,
                    if (intent.getBooleanExtra(EXTRA_EXTERNAL, false)) ExternalSharesFragment() else InternalSharesFragment())
                .commitNow()
        }
    }

    companion object {
        private const val EXTRA_EXTERNAL = "external"

        /**
         * Opens the list of the shares of others connected to the account.
         */
        fun startExternal(context: Context) {
            context.startActivity(Intent(context, SharesActivity::class.java).putExtra(EXTRA_EXTERNAL, true))
        }
    }
}
