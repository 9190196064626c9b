/*
 * Binds the views to ShareDetailViewModel's LiveData and sends user input back to it. The resource
 * arrives as an intent extra from the two launchers in the companion object. The view model comes
 * from the application component's factory and is kept by ViewModelProvider across configuration
 * changes. Every observer and listener is set up before viewModel.initialize is called.
 */
package com.meltarix.portal.android.onlinestorage.shares.detail

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.android.onlinestorage.fragment.ConfirmationDialogFragment
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.DateFormatUtils
import java.util.Calendar

/**
 * A resource's share by link: it creates the share or opens it, shows its link, and edits its PIN,
 * write access, notifications and expiry; stop sharing asks first; leaving with unsaved changes saves
 * them, or asks where the PIN is not valid.
 */
class ShareDetailActivity : AppCompatActivity() {

    /**
     * Only LOADING shows the progress view.
     */
    enum class IndicatorState { LOADING, ERROR, DONE }

    lateinit var viewModel: ShareDetailViewModel
        private set
    private lateinit var resource: Resource
    private lateinit var pin: EditText
    private lateinit var writable: SwitchCompat
    private lateinit var notifications: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_share_detail)
        // The !! throws when the activity was started without the resource extra.
        resource = intent.getParcelableExtra(EXTRA_RESOURCE)!!
        viewModel = ViewModelProvider(this, ComponentProvider.getApplicationComponent().shareDetailViewModelFactory)
            .get(ShareDetailViewModel::class.java)
        val url = findViewById<TextView>(R.id.share_url)!!
        val expiry = findViewById<Button>(R.id.share_expiry)!!
        val progress = findViewById<View>(R.id.share_progress)!!
        pin = findViewById(R.id.share_pin)!!
        writable = findViewById(R.id.share_writable)!!
        notifications = findViewById(R.id.share_notifications)!!
        title = resource.name
        // Write access is offered only for containers.
        writable.visibility = if (resource.isContainer) View.VISIBLE else View.GONE

        viewModel.shareUriLiveData.observe(this) { url.text = it }
        viewModel.stateIndicatorLiveData.observe(this) { progress.visibility = if (it == IndicatorState.LOADING) View.VISIBLE else View.GONE }
        viewModel.showPermissionLiveData.observe(this) {
            if (it != null) {
                // Setting the same text again would fire the text watcher and move the cursor, so
                // only a differing PIN is written.
                if (pin.text.toString() != it.pin) pin.setText(it.pin)
                writable.isChecked = it.isWritable
                notifications.isChecked = it.notificationsEnabled
            }
        }
        viewModel.expirationDateLiveData.observe(this) {
            // A null or negative expiry means none, the same rule ShareLabelsProvider uses.
            expiry.text = if (it == null || it < 0) getString(R.string.cloud_share_no_expiry)
                else getString(R.string.cloud_share_expires, DateFormatUtils.formatDate(it))
        }
        viewModel.permissionPinValidityLiveData.observe(this) {
            // Any value but VALID_PIN, null included, shows the PIN rule as the field's error.
            pin.error = if (it == SharePermissionPinValidity.VALID_PIN) null else getString(R.string.cloud_share_pin_rule)
        }
        // Every general error emission shows the toast, while a create error does so only when it
        // is not null.
        viewModel.generalErrorLiveData.observe(this) { showError() }
        viewModel.createShareErrorLiveData.observe(this) { if (it != null) showError() }
        viewModel.finishOnSuccessLiveData.observe(this) {
            if (it == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // OK leaves without saving; the negative button only closes the dialog.
        viewModel.confirmationDialogLiveData.observe(this) {
            AlertDialog.Builder(this).setMessage(R.string.cloud_share_discard_changes)
                .setPositiveButton(R.string.cloud_ok) { _, _ -> finish() }
                .setNegativeButton(R.string.cloud_alert_abort, null).show()
        }
        // Stopping runs only on CONFIRMED; any other event leaves the share as it is.
        viewModel.stopShareConfirmationDialogLiveData.observe(this) {
            if (it == ConfirmationDialogFragment.ConfirmationDialogEvent.CONFIRMED) viewModel.requestStopSharing(resource)
        }

        pin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit only asks the view model to check the PIN, along with the switches'
                // current values.
                viewModel.verifyPermissionPin(currentPermissions())
            }
        })
        // The write switch is sent on each tap; the notifications switch has no listener and is
        // read by currentPermissions and onBackPressed.
        writable.setOnClickListener { viewModel.updatePermissions(currentPermissions(), false) }
        expiry.setOnClickListener {
            val today = Calendar.getInstance()
            // The picker opens on today; the chosen day is stored at 23:59:59 local time, so
            // picking the 5th keeps the share through the end of that day.
            DatePickerDialog(this, { _, year, month, day ->
                viewModel.updateExpirationDate(Calendar.getInstance().apply {
                    set(year, month, day, 23, 59, 59)
                }.timeInMillis)
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
        }
        // Stopping itself happens only in the observer of stopShareConfirmationDialogLiveData.
        findViewById<Button>(R.id.share_stop)!!.setOnClickListener {
            ConfirmationDialogFragment.newInstance(getString(R.string.cloud_share_stop), getString(R.string.cloud_share_stop_message),
                getString(R.string.cloud_ok), getString(R.string.cloud_alert_abort), STOP_SHARE_TAG).show(supportFragmentManager)
        }
        // Called last, after every observer and listener is in place.
        viewModel.initialize(resource)
    }

    /**
     * Snapshot of the controls as they are now, with the container flag taken from the resource.
     */
    private fun currentPermissions() =
        SharePermissions(writable.isChecked, pin.text.toString(), resource.isContainer, notifications.isChecked)

    private fun showError() {
        Toast.makeText(this, R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // A false result keeps the activity open.
        if (viewModel.onBackPress(pin.text.toString(), notifications.isChecked)) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_RESOURCE = "resource"
        private const val STOP_SHARE_TAG = "STOP_SHARE_CONFIRMATION_DIALOG_TAG"

        @JvmStatic
        fun startShareDetailActivityForResult(fragment: Fragment, resource: Resource?, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), ShareDetailActivity::class.java).putExtra(EXTRA_RESOURCE, resource),
                requestCode
            )
        }

        @JvmStatic
        fun startShareDetailActivity(activity: Activity?, resource: Resource) {
            // A null activity starts nothing.
            activity?.startActivity(Intent(activity, ShareDetailActivity::class.java).putExtra(EXTRA_RESOURCE, resource))
        }
    }
}
