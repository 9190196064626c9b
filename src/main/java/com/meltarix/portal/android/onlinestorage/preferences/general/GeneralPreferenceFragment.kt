/*
 * Builds the general settings screen for online storage: it loads the preference XML, wires click
 * handlers that open the transfer queues and PIN dialogs, and shows how much local disk space all
 * accounts use. Clicking the used-space entry opens a confirmation dialog. Its answer comes back
 * through the event bus under a shared tag rather than through a callback. On confirmation, files
 * for every account are deleted on the IO dispatcher and the size summary is then recomputed. The
 * PIN switch is kept in step with stored preferences by a change listener that is registered only
 * between onResume and onPause.
 */
package com.meltarix.portal.android.onlinestorage.preferences.general

import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment.ConfirmationDialogEvent
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.file.FileSizeFormatter
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import com.meltarix.portal.android.onlinestorage.preferences.PinDialogFragment
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import com.meltarix.portal.android.onlinestorage.transfer.ui.DownloadQueueActivity
import com.meltarix.portal.android.onlinestorage.transfer.ui.UploadQueueActivity
import com.meltarix.portal.android.onlinestorage.utils.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeneralPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private val disposables = CompositeDisposable()

    @Inject
    lateinit var onlineStorageAccountManager: OnlineStorageAccountManager

    @Inject
    lateinit var resourceHelper: ResourceHelper

    @Inject
    lateinit var preferences: SharedPreferences

    @Inject
    lateinit var hostApi: HostApi

    @Inject
    lateinit var tracker: Tracker

    @Inject
    lateinit var confirmationDialogEventBus: ConfirmationDialogEventBus

    /**
     * Left empty because the preference XML is loaded in onCreate instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the init calls below, because they read the injected hostApi and
        // onlineStorageAccountManager.
        inject()

        // Follows super.onCreate, which sets up the preference manager that loading the resource
        // relies on.
        addPreferencesFromResource(R.xml.cloud_settings_screen_preferences)

        initUsedSpacePreference()
        initDownloadQueuePreference()
        initUploadQueuePreference()
        initPinPreference()

        // The subscription lives from onCreate until onDestroy disposes it.
        observeCleanUpConfirmationDialog()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the switch is only synced from storage
        // while the screen is in the foreground.
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()

        preferences.registerOnSharedPreferenceChangeListener(this)
        tracker.callTracker(TrackerSection.PI_SETTINGS_GENERAL)
    }

    override fun onDestroy() {
        // Stops the confirmation-dialog subscription so no further events reach this fragment.
        disposables.dispose()
        super.onDestroy()
    }

    private fun initUsedSpacePreference() {
        updateUsedSpacePref()

        // The !! throws if the XML has no preference with this key; the other lookups behave the
        // same way.
        val usedSpacePreference = findPreference<Preference>(PREF_KEY_USED_LOCAL_SPACE)!!

        usedSpacePreference.setOnPreferenceClickListener {
            val confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                getString(R.string.cloud_preference_dialog_delete_local_title),
                getString(R.string.cloud_preference_dialog_delete_local_text),
                getString(R.string.cloud_menu_delete),
                getString(R.string.alert_abort),
                CLEAN_UP_CONFIRMATION_EVENT_TAG
            )
            // No result is read here; the confirm or cancel answer arrives through
            // observeCleanUpConfirmationDialog under CLEAN_UP_CONFIRMATION_EVENT_TAG.
            confirmationDialogFragment.show(childFragmentManager)

            true
        }
    }

    private fun initDownloadQueuePreference() {
        val downloadQueuePreference = findPreference<Preference>(PREF_KEY_DOWNLOAD_QUEUE)!!
        downloadQueuePreference.setOnPreferenceClickListener {
            // activity!! throws if the fragment is not attached when the click arrives.
            DownloadQueueActivity.startActivity(activity!!)
            true
        }
    }

    private fun initUploadQueuePreference() {
        val uploadQueuePreference = findPreference<Preference>(PREF_KEY_UPLOAD_QUEUE)!!
        uploadQueuePreference.setOnPreferenceClickListener {
            UploadQueueActivity.startActivity(activity!!)
            true
        }
    }

    private fun initPinPreference() {
        val lockScreen = hostApi.getLockScreen()

        // If the host does not allow this module to configure the lock screen, the whole PIN
        // settings group is removed and no PIN listeners are set.
        if (lockScreen.isModuleAllowedToConfigureLockScreen()) {
            val pinPreference = findPreference<Preference>(PREF_PIN)!!
            pinPreference.setOnPreferenceClickListener {
                // The dialog is shown under the PREF_PIN tag, and each PIN action passes its own
                // mode number to createInstance.
                PinDialogFragment.createInstance(1)
                    .show(childFragmentManager, PREF_PIN)
                true
            }

            val enablePinPreference = findPreference<Preference>(PREF_PIN_PROTECTION)!!
            enablePinPreference.setOnPreferenceChangeListener { _, newValue ->
                val checkedValue = newValue as Boolean
                if (checkedValue) {
                    PinDialogFragment.createInstance(2)
                        .show(childFragmentManager, PREF_PIN)
                } else {
                    PinDialogFragment.createInstance(0)
                        .show(childFragmentManager, PREF_PIN)
                }

                // Returning false rejects the toggle, so the switch does not change itself; it
                // changes only when the stored value changes and onSharedPreferenceChanged copies
                // it in.
                return@setOnPreferenceChangeListener false
            }
        } else {
            val preferenceScreen = findPreference<Preference>(PREF_SCREEN) as PreferenceScreen
            preferenceScreen.removePreference(findPreference(PREF_PIN_SETTINGS))
        }
    }

    @VisibleForTesting
    fun updateUsedSpacePref() {
        val localSpacePref = findPreference<Preference>(PREF_KEY_USED_LOCAL_SPACE)!!
        var cacheSpace = 0L
        var permanentSpace = 0L
        for (account in onlineStorageAccountManager.getListOfAccounts()) {
            val cacheDirectory = FileUtils.getResourceCacheDirectory(account.accountId)
            cacheSpace += calculateFolderSize(cacheDirectory)
            val permanentDirectory = FileUtils.getResourcePermanentDirectory(account.accountId)
            permanentSpace += calculateFolderSize(permanentDirectory)
        }
        val usedSpaceSize = FileSizeFormatter.formatSize(cacheSpace + permanentSpace)
        localSpacePref.summary = usedSpaceSize
    }

    /**
     * Gets the size of a folder recursively.
     *
     * @param dir the folder.
     * @return the size in bytes.
     */
    private fun calculateFolderSize(dir: File): Long {
        var result: Long = 0
        // A folder that does not exist counts as 0 bytes.
        if (dir.exists()) {
            val fileList = dir.listFiles()
            // listFiles returns null for a non-directory or on an I/O error; that case also adds
            // 0.
            if (fileList != null) {
                for (file in fileList) {
                    // Subfolders contribute only the lengths of the files inside them, not an
                    // entry size of their own.
                    result += if (file.isDirectory) calculateFolderSize(file) else file.length()
                }
            }
        }
        return result
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Only the PIN protection key is handled; changes to any other key are ignored.
        if (key == PREF_PIN_PROTECTION) {
            val enablePinPreference = findPreference<SwitchPreference>(PREF_PIN_PROTECTION)!!
            // A missing stored value reads as false, so the switch shows unchecked.
            enablePinPreference.isChecked = sharedPreferences.getBoolean(PREF_PIN_PROTECTION, false)
        }
    }

    private suspend fun deleteFilesForAllAccounts() {
        // Deletion runs on the IO dispatcher so it stays off the main thread. The caller resumes
        // on its own dispatcher once this block finishes.
        withContext(Dispatchers.IO) {
            for (account in onlineStorageAccountManager.getListOfAccounts()) {
                val userId = account.accountId
                // For each account, files are removed first and then its resources' synced status
                // is cleared.
                FileUtils.deleteAllFiles(userId)
                resourceHelper.removeAllResourceSyncedStatus(userId)
            }
        }
    }

    private fun observeCleanUpConfirmationDialog() {
        disposables.add(
            confirmationDialogEventBus.getEvents(CLEAN_UP_CONFIRMATION_EVENT_TAG)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only a CONFIRMED event starts the clean-up; any other event is ignored.
                    if (ConfirmationDialogEvent.CONFIRMED == it) {
                        // The coroutine is tied to the view lifecycle, so it is cancelled if the
                        // view is destroyed mid-deletion.
                        viewLifecycleOwner.lifecycleScope.launch {
                            deleteFilesForAllAccounts()
                            // Runs only after deleteFilesForAllAccounts returns, back on the main
                            // dispatcher, so the summary reflects the emptied folders.
                            updateUsedSpacePref()
                        }
                    }
                }, Consumer<Throwable> { })
        )
    }

    private fun inject() {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    companion object {

        const val TAG = "GeneralPreferenceFragment"

        /**
         * Public because it serves both as a preference key and as the tag under which every PIN
         * dialog is shown.
         */
        const val PREF_PIN = "pin"

        /**
         * Must be the same value for creating the dialog and for filtering bus events, or
         * confirmations are never received.
         */
        private const val CLEAN_UP_CONFIRMATION_EVENT_TAG = "CLEAN_UP_CONFIRMATION_TAG"

        /**
         * Must match the switch key in the XML and the stored SharedPreferences key read in
         * onSharedPreferenceChanged.
         */
        private const val PREF_PIN_PROTECTION = "enablepinprotection"

        private const val PREF_KEY_USED_LOCAL_SPACE = "used_local_space"

        private const val PREF_KEY_DOWNLOAD_QUEUE = "download_queue"

        private const val PREF_KEY_UPLOAD_QUEUE = "upload_queue"

        private const val PREF_PIN_SETTINGS = "pin_settings"

        private const val PREF_SCREEN = "preference_screen"

        @JvmStatic
        fun newInstance(): GeneralPreferenceFragment {
            return GeneralPreferenceFragment()
        }
    }
}
