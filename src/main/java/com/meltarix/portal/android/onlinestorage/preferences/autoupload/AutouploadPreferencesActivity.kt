/*
 * Shows whether auto-backup runs for an account and turns it on or off with one switch. The
 * activity hands itself to AutoUploadEnabler as its callback, and the methods below answer the
 * enabler's requests for an account, the storage permission or backup folders; when backup is
 * reported on or off, the switch is redrawn and the upload manager started or stopped.
 */
package com.meltarix.portal.android.onlinestorage.preferences.autoupload

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The auto-backup's settings: one switch, and what turning it on asks for (the account, the
 * storage permission, the folders). With the automatic flow it is turned on when opened.
 */
class AutouploadPreferencesActivity : AppCompatActivity(), AutoUploadEnabler.Callback {

    private lateinit var autoUploadEnabler: AutoUploadEnabler
    private lateinit var switch: SwitchCompat
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_autoupload_preferences)
        autoUploadEnabler = ComponentProvider.getApplicationComponent().autoUploadEnabler
        autoUploadEnabler.initialize(this)
        switch = findViewById(R.id.autoupload_switch)
        status = findViewById(R.id.autoupload_status)
        // Runs before the listener is attached, so showing the saved state calls neither enable
        // nor disable; later calls of showState run with the listener in place, and a change of
        // the switch there does call one of them.
        showState()
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) autoUploadEnabler.enableAutoUpload() else autoUploadEnabler.disableAutoUpload()
        }
        // Only on a first creation, so a recreated activity does not start the flow again;
        // checking the switch fires the listener and so enableAutoUpload, unless it is already
        // checked because an account is set.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_AUTOMATIC_FLOW, false)) {
            switch.isChecked = true
        }
    }

    private fun showState() {
        val account = ComponentProvider.getApplicationComponent().onlineStorageAccountManager.autobackupAccount
        switch.isChecked = account != null
        status.text = if (account == null) getString(R.string.cloud_autoupload_off)
        else getString(R.string.cloud_autoupload_on_for, account.loginName)
    }

    override fun onAccountSelectionRequired() {
        val accounts = ComponentProvider.getApplicationComponent().onlineStorageAccountManager.listOfAccounts
        // The list index matches accounts, so which picks the account; cancelling redraws the
        // switch from the stored state.
        AlertDialog.Builder(this)
            .setTitle(R.string.cloud_autoupload_choose_account)
            .setItems(accounts.map { it.loginName }.toTypedArray()) { _, which ->
                autoUploadEnabler.enableAutoUpload(accounts[which].accountId)
            }
            .setOnCancelListener { showState() }
            .show()
    }

    override fun onAutoUploadEnabled() {
        showState()
        autoUploadEnabler.autoUploadManager.startOrStopAutoUpload(true)
    }

    override fun onAutoUploadDisabled() {
        showState()
        autoUploadEnabler.autoUploadManager.startOrStopAutoUpload(false)
    }

    override fun onStorePermissionRequired() {
        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_STORAGE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, counts as a denial, and the switch
        // is redrawn from the stored state.
        if (requestCode == REQUEST_STORAGE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            autoUploadEnabler.onStoragePermissionGranted()
        } else {
            showState()
        }
    }

    override fun onFolderSelectionRequired() {
        val helper = ComponentProvider.getApplicationComponent().syncDatabaseHelper
        val folders = helper.queryAllFolders()
        // One flag per folder, by index, all unchecked at first.
        val checked = BooleanArray(folders.size)
        AlertDialog.Builder(this)
            .setTitle(R.string.cloud_autoupload_choose_folders)
            .setMultiChoiceItems(folders.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                folders.filterIndexed { index, _ -> checked[index] }
                    .forEach { autoUploadEnabler.backupFolderHelperTools.enableBackUpFolder(it.bucketId) }
                // Only OK enables the checked folders and then refreshes and starts the upload;
                // dismissing the dialog enables none.
                onAutoUploadEnabled()
            }
            .show()
    }

    companion object {
        private const val EXTRA_AUTOMATIC_FLOW = "automatic_flow"
        /**
         * Matched in onRequestPermissionsResult to the request made in onStorePermissionRequired.
         */
        private const val REQUEST_STORAGE = 41

        @JvmStatic
        fun getIntent(context: Context?, automaticFlow: Boolean): Intent =
            Intent(context, AutouploadPreferencesActivity::class.java).putExtra(EXTRA_AUTOMATIC_FLOW, automaticFlow)
    }
}
