package com.meltarix.portal.android.onlinestorage.shares.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.shares.list.internal.InternalSharesFragment

/**
 * Hosts the list of the account's own shares.
 */
class SharesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_shares)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.shares_container, InternalSharesFragment())
                .commitNow()
        }
    }
}
