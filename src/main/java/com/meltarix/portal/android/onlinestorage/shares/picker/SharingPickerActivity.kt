/*
 * Lets the user send one cloud file to another app. It lists the apps that accept an ACTION_SEND
 * of the file's type, as returned by compatibleApps, and records the chosen app with
 * compatibleApps. It then downloads the file into the cache and sends it to that app through a
 * content URI from FileProvider. The resource arrives as an intent extra set by the start methods.
 * The activity ends with RESULT_OK only after a successful send.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Sends a cloud file to another app: the apps that take its type, the user's favourites first
 * (CompatibleApps); the chosen app becomes a favourite and gets the file through the app's file provider.
 */
class SharingPickerActivity : AppCompatActivity() {

    private val component = ComponentProvider.getApplicationComponent()
    /**
     * The same instance both builds the list and records the chosen app.
     */
    private val compatibleApps = component.compatibleApps

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_sharing_picker)
        setTitle(R.string.cloud_send_to_app)
        val resource = intent.getParcelableExtra<Resource>(EXTRA_RESOURCE)!!
        // The list may contain entries that are not apps. These are drawn as blank, disabled rows
        // below.
        val items = compatibleApps.getListOfCompatibleApps(Intent.ACTION_SEND, mimeType(resource))
        val list = findViewById<ListView>(R.id.picker_list)!!
        list.adapter = object : ArrayAdapter<PickerItem>(this, android.R.layout.simple_list_item_1, items) {
            // Rows that are not apps can't be clicked, so the click listener only ever sees
            // AppItem rows.
            override fun isEnabled(position: Int) = items[position] is PickerItem.AppItem

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // Setting the text overrides ArrayAdapter's default, which would show
                    // toString() of the item.
                    text = (items[position] as? PickerItem.AppItem)?.title ?: ""
                }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            (items[position] as? PickerItem.AppItem)?.let { send(resource, it) }
        }
    }

    private fun send(resource: Resource, app: PickerItem.AppItem) {
        // Without a selected account, the tap does nothing: no favourite is recorded and nothing
        // is downloaded.
        val client = component.onlineStorageAccountManager.selectedAccount?.restFsClient ?: return
        compatibleApps.onAppSelectedForSharing(app.packageName, app.className)
        lifecycleScope.launch {
            val file = try {
                withContext(Dispatchers.IO) {
                    // The file goes to cacheDir/picked/<resource name>. A second send of a file
                    // with the same name overwrites the earlier copy.
                    File(cacheDir, "picked").apply { mkdirs() }.resolve(resource.name).apply {
                        writeBytes(client.performDownload(resource.resourceId))
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation, for example when the activity is destroyed mid-download, is
                // rethrown so that it doesn't reach the generic catch and show an error toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@SharingPickerActivity, R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The authority "<package>.cloud.files" has to match a FileProvider declared in the
            // manifest whose paths include the cache folder. Otherwise getUriForFile throws. The
            // read-permission flag lets only the target app open the URI.
            startActivity(Intent(Intent.ACTION_SEND).setType(mimeType(resource)).setClassName(app.packageName, app.className)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@SharingPickerActivity, "$packageName.cloud.files", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Without a known type, the generic binary type is used, both for finding apps and in the sent
     * intent.
     */
    private fun mimeType(resource: Resource) = resource.mimeType ?: "application/octet-stream"

    companion object {
        private const val EXTRA_RESOURCE = "resource"

        @JvmStatic
        fun start(activity: Activity, resource: Resource, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SharingPickerActivity::class.java)
                .putExtra(EXTRA_RESOURCE, resource), requestCode)
        }

        @JvmStatic
        fun start(fragment: Fragment, resource: Resource, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), SharingPickerActivity::class.java)
                .putExtra(EXTRA_RESOURCE, resource), requestCode)
        }
    }
}
