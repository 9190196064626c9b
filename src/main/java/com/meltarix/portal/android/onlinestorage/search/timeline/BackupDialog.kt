/*
 * Shows the current automatic media backup status in a small dialog pinned to the top end of the
 * window, with an action link and an icon button that pause, resume or open related screens. While
 * the fragment is resumed, two sources feed one relay: the state stream of autoUploadUiState, and
 * a content observer on the upload queue URI that re-reads the current state. The relay is
 * throttled, each state is turned into a BackupDialogModel of texts, colors, icon and listeners,
 * and that model is applied to the views on the main thread. onPause drops both sources, so the
 * views only change between onResume and onPause.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.database.ContentObserver
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.material.color.MaterialColors
import com.jakewharton.rxrelay2.PublishRelay
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState.State
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState.State.*
import com.meltarix.portal.android.onlinestorage.mediabackup.ui.AutoUploadUiStateIconSetter
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper
import com.meltarix.portal.android.onlinestorage.transfer.ui.UploadQueueActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BackupDialog : DialogFragment() {
    companion object {
        /**
         * 2000 ms, passed to the executor only by the resume buttons of the PAUSED branch; pause
         * buttons call the executor without a delay argument.
         */
        private val RESUMING_DELAY = TimeUnit.SECONDS.toMillis(2)
        fun newInstance() = BackupDialog()
    }

    // Re-emits the current state whenever the upload queue changes while the dialog is resumed
    private val contentObserver = object : ContentObserver(Handler()) {
        // Reads the state synchronously rather than waiting for the state stream, so a queue
        // change alone still refreshes the file counts; the isResumed check drops callbacks that
        // arrive after onPause has begun.
        override fun onChange(selfChange: Boolean) {
            if (isResumed) {
                updateUiStateRelay.accept(autoUploadUiState.state)
            }
        }
    }

    /**
     * All injected fields are filled in onCreate; touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var autoUploadManager: AutoUploadManager

    @Inject
    lateinit var autoUploadUiState: AutoUploadUiState

    @Inject
    lateinit var accountManager: OnlineStorageAccountManager

    @Inject
    lateinit var transferQueueHelper: TransferQueueHelper

    @Inject
    lateinit var iconSetter: AutoUploadUiStateIconSetter

    /**
     * Bound in onViewCreated; updateUiState writes to all four on every emission.
     */
    private lateinit var tvText: TextView
    private lateinit var tvAction: TextView
    private lateinit var icon: ImageView
    private lateinit var btn: ImageButton

    /**
     * Cleared rather than disposed in onPause, so the same container accepts new subscriptions on
     * the next onResume.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Both the state stream and the content observer push into this relay; a PublishRelay keeps no
     * value, so anything accepted while no subscriber exists is lost.
     */
    private var updateUiStateRelay: PublishRelay<State> = PublishRelay.create()

    /**
     * One instance is shared by every pause and resume listener, so all button taps go through the
     * same executor.
     */
    private val executor = ActionExecutorWithInterval()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields are already set during the
        // fragment's own creation and restore.
        ComponentProvider.getApplicationComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! makes this a precondition: the fragment must be shown as a dialog with a window,
        // or creating the view throws.
        dialog?.window!!.run {
            setGravity(Gravity.TOP or Gravity.END)
            // The drawable is resolved through a theme overlay, so any theme attributes inside it
            // take the overlay's values.
            setBackgroundDrawable(AppCompatResources.getDrawable(ContextThemeWrapper(requireContext(), R.style.Cloud_ThemeOverlay_CornerSize), R.drawable.cloud_backup_dialog_background))
        }
        // Not attached here; the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.cloud_backup_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvText = view.findViewById(R.id.text)
        tvAction = view.findViewById(R.id.status)
        icon = view.findViewById(R.id.icon)
        btn = view.findViewById(R.id.btn)
    }

    override fun onResume() {
        // The relay consumer is subscribed before the producer, so a value the state stream emits
        // on subscription already has a subscriber and is not lost.
        subscribeToUploadStateObservable()
        subscribeToUiStateObservable()
        // notifyForDescendants is true, so changes to any URI below the queue URI also trigger
        // onChange.
        requireContext().contentResolver.registerContentObserver(transferQueueHelper.getUploadQueueUri(), true, contentObserver)
        super.onResume()
    }

    override fun onPause() {
        compositeDisposable.clear()
        requireContext().contentResolver.unregisterContentObserver(contentObserver)
        super.onPause()
    }

    /**
     * Applies one model to the views; every field is set each time, so nothing from the previous
     * state carries over.
     */
    private fun updateUiState(backupDialogModel: BackupDialogModel) {
        tvText.setText(backupDialogModel.descriptionText)
        tvAction.setText(backupDialogModel.actionText)
        tvAction.visibility = backupDialogModel.actionVisibility
        // The inner getColor is the fallback: if the model's attribute does not resolve,
        // colorPrimaryVariant is used, and if that fails, the current text color.
        tvAction.setTextColor(MaterialColors.getColor(requireContext(), backupDialogModel.actionTextColorRes,
            MaterialColors.getColor(requireContext(), R.attr.colorPrimaryVariant, tvAction.currentTextColor)))
        iconSetter.setIcon(icon, backupDialogModel.iconState)
        btn.visibility = backupDialogModel.btnVisibility
        // This replaces any animated drawable set by setBtnIntermediateState, which ends that
        // feedback as soon as a new state arrives.
        btn.setImageResource(backupDialogModel.btnIcon)
        btn.setOnClickListener(backupDialogModel.btnClickListener)
        tvAction.setOnClickListener(backupDialogModel.actionClickListener)
        tvAction.gravity = backupDialogModel.actionGravity
    }

    private fun subscribeToUploadStateObservable() {
        // throttleLatest passes the first state at once, then at most one state per 100 ms; with
        // emitLast true the newest one is still delivered. For example, if DISABLED, PENDING and
        // UPLOADING arrive within 50 ms, DISABLED shows at once and UPLOADING when the window
        // ends, and PENDING is skipped. The map step runs on the throttle's scheduler, before
        // observeOn, so the string lookups and queue counts do not run on the main thread.
        compositeDisposable.add(updateUiStateRelay
            .throttleLatest(100, TimeUnit.MILLISECONDS, true)
            .map(this::getDialogUiContent)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateUiState, Throwable::printStackTrace)
        )
    }

    /**
     * Builds one model per state. Fields that are not passed keep the defaults of
     * BackupDialogModel.
     */
    private fun getDialogUiContent(state: State): BackupDialogModel =
        when (state) {
            // The action is right-aligned and the button is hidden; tapping the action shows the
            // busy animation, opens the backup settings and dismisses the dialog.
            DISABLED -> {
                val text = getString(R.string.cloud_autoupload_dialog_text_disabled)
                val action = getString(R.string.cloud_autoupload_dialog_action_activate)
                val actionListener = View.OnClickListener {
                    setBtnIntermediateState()
                    openAutoBackupSettings()
                }
                BackupDialogModel(
                    iconState = DISABLED,
                    descriptionText = text,
                    actionText = action,
                    actionGravity = Gravity.END or Gravity.CENTER_VERTICAL,
                    actionClickListener = actionListener,
                    btnVisibility = View.GONE
                )
            }
            // Shows text only, with no action and no button; the account name is empty when no
            // backup account is set.
            ENABLED_FOR_ANOTHER_ACCOUNT -> {
                val text = getString(R.string.cloud_autoupload_dialog_text_enabled_for_account, getAutobackupAccountName())
                BackupDialogModel(
                    iconState = ENABLED_FOR_ANOTHER_ACCOUNT,
                    descriptionText = text,
                    actionVisibility = View.GONE,
                    btnVisibility = View.GONE
                )
            }
            // PENDING and UPLOADING differ only in description text and icon state: both show a
            // files-left count that opens the queue and a pause button.
            PENDING -> {
                val filesLeft = numberOfFilesLeft()
                val text = getString(R.string.cloud_autoupload_dialog_text_pending)
                // filesLeft is both the plural quantity and the format argument.
                val action = resources.getQuantityString(R.plurals.cloud_notification_contenttext_xfiles_left, filesLeft, filesLeft)
                val actionListener = View.OnClickListener { openUploadQueue() }
                val btnIcon = R.drawable.cloud_ic_pause
                val btnListener = View.OnClickListener {
                    setBtnIntermediateState()
                    executor.executeWithIntervalAndCancelNotYetExecutedAction(PauseUploadAction(autoUploadManager))
                }
                BackupDialogModel(
                    iconState = PENDING,
                    descriptionText = text,
                    actionText = action,
                    actionClickListener = actionListener,
                    btnIcon = btnIcon,
                    btnClickListener = btnListener)
            }
            UPLOADING -> {
                val filesLeft = numberOfFilesLeft()
                val text = getString(R.string.cloud_autoupload_dialog_text_uploading)
                val action = resources.getQuantityString(R.plurals.cloud_notification_contenttext_xfiles_left, filesLeft, filesLeft)
                val actionListener = View.OnClickListener { openUploadQueue() }
                val btnIcon = R.drawable.cloud_ic_pause
                val btnListener = View.OnClickListener {
                    setBtnIntermediateState()
                    executor.executeWithIntervalAndCancelNotYetExecutedAction(PauseUploadAction(autoUploadManager))
                }
                BackupDialogModel(
                    iconState = UPLOADING,
                    descriptionText = text,
                    actionText = action,
                    actionClickListener = actionListener,
                    btnIcon = btnIcon,
                    btnClickListener = btnListener
                )
            }
            // The action uses colorOnSurface instead of the default color and opens the queue; the
            // button still pauses.
            COMPLETED -> {
                val text = getString(R.string.cloud_autoupload_dialog_text_completed)
                val action = getString(R.string.cloud_autoupload_dialog_action_pause)
                val actionListener = View.OnClickListener { openUploadQueue() }
                val btnIcon = R.drawable.cloud_ic_pause
                val btnListener = View.OnClickListener {
                    setBtnIntermediateState()
                    executor.executeWithIntervalAndCancelNotYetExecutedAction(PauseUploadAction(autoUploadManager))
                }
                BackupDialogModel(
                    iconState = COMPLETED,
                    descriptionText = text,
                    actionText = action,
                    actionTextColorRes = R.attr.colorOnSurface,
                    actionClickListener = actionListener,
                    btnIcon = btnIcon,
                    btnClickListener = btnListener,
                )
            }
            // The button is hidden, so the only control is the action, which shows the busy
            // animation on the hidden button and opens the upload queue.
            FAILED -> {
                val text = getString(R.string.cloud_autoupload_dialog_text_failed)
                val action = getString(R.string.cloud_autoupload_dialog_action_uploads_list)
                val actionListener = View.OnClickListener {
                    setBtnIntermediateState()
                    openUploadQueue()
                }
                BackupDialogModel(
                    iconState = FAILED,
                    descriptionText = text,
                    actionText = action,
                    actionClickListener = actionListener,
                    btnVisibility = View.GONE,
                )
            }
            // The count decides the look. For example, with 10 items in total, 7 finished and 1
            // permanently failed, 2 are left, so the paused text and a two-files plural are shown.
            // At 0 or below, the completed text and COMPLETED icon are shown, but the button is
            // still a play button that resumes.
            PAUSED -> {
                val filesLeft = numberOfFilesLeft()
                if (filesLeft > 0) {
                    val text = getString(R.string.cloud_autoupload_dialog_text_paused)
                    val action = resources.getQuantityString(R.plurals.cloud_notification_contenttext_xfiles_left, filesLeft, filesLeft)
                    val actionListener = View.OnClickListener { openUploadQueue() }
                    val btnIcon = R.drawable.cloud_ic_play
                    val btnListener = View.OnClickListener {
                        setBtnIntermediateState()
                        // The resume action is handed over with the 2-second delay, while the busy
                        // animation starts at once.
                        executor.executeWithIntervalAndCancelNotYetExecutedAction(ResumeUploadAction(autoUploadManager), RESUMING_DELAY)
                    }
                    BackupDialogModel(
                        iconState = PAUSED,
                        descriptionText = text,
                        actionText = action,
                        actionClickListener = actionListener,
                        btnIcon = btnIcon,
                        btnClickListener = btnListener
                    )
                } else {
                    val text = getString(R.string.cloud_autoupload_dialog_text_completed)
                    val action = getString(R.string.cloud_autoupload_dialog_action_resume)
                    val actionListener = View.OnClickListener { openUploadQueue() }
                    val btnIcon = R.drawable.cloud_ic_play
                    val btnListener = View.OnClickListener {
                        setBtnIntermediateState()
                        executor.executeWithIntervalAndCancelNotYetExecutedAction(ResumeUploadAction(autoUploadManager), RESUMING_DELAY)
                    }
                    BackupDialogModel(
                        iconState = COMPLETED,
                        descriptionText = text,
                        actionText = action,
                        actionTextColorRes = R.attr.colorOnSurface,
                        actionClickListener = actionListener,
                        btnIcon = btnIcon,
                        btnClickListener = btnListener
                    )
                }
            }
        }

    /**
     * Gives feedback from the tap until the next state replaces the image at updateUiState; the !!
     * throws if the drawable cannot be created.
     */
    private fun setBtnIntermediateState() {
        AnimatedVectorDrawableCompat.create(
            requireActivity(),
            R.drawable.cloud_timeline_status_intermediate_state
        )!!.also { drawable ->
            btn.setImageDrawable(drawable)
            drawable.start()
        }
    }

    /**
     * Falls back to an empty string when no backup account or login name exists.
     */
    private fun getAutobackupAccountName(): String = accountManager.getAutobackupAccount()?.loginName.orEmpty()

    private fun subscribeToUiStateObservable() {
        // Each state is handed to the relay on the main thread; throttling and mapping happen
        // downstream in the relay subscription.
        compositeDisposable.add(autoUploadUiState.observable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateUiStateRelay.accept(it) }, Throwable::printStackTrace)
        )
    }

    /**
     * The upload item count minus the finished and permanently failed counts. Nothing stops the
     * result going below zero, and the PAUSED branch treats any value of zero or less as done.
     */
    private fun numberOfFilesLeft(): Int {
        val numberOfTotalItems = transferQueueHelper.getNumberOfUploadItems(true)
        val numberOfFinishedItems = transferQueueHelper.getNumberOfFinishedUploadItems(true)
        val numberOfPermanentlyFailedItems = transferQueueHelper.getNumberOfPermanentlyFailedUploadItems(true)
        return numberOfTotalItems - numberOfFinishedItems - numberOfPermanentlyFailedItems
    }

    /**
     * dismissAllowingStateLoss does not throw if the host's state has already been saved after the
     * activity was started.
     */
    private fun openAutoBackupSettings() {
        startActivity(AutouploadPreferencesActivity.getIntent(activity, false))
        dismissAllowingStateLoss()
    }

    private fun openUploadQueue() {
        // The cast requires the fragment to be attached; with no activity, the cast throws before
        // the queue opens.
        UploadQueueActivity.startActivity(activity as Activity, true)
        dismissAllowingStateLoss()
    }

    /**
     * By default the action is visible, left-aligned and colored with colorPrimaryVariant, and the
     * button is visible with the pause icon; each state overrides only what differs.
     */
    private class BackupDialogModel(
        val iconState: State,
        val descriptionText: String,
        val actionText: String? = null,
        @AttrRes val actionTextColorRes: Int = R.attr.colorPrimaryVariant,
        val actionGravity: Int = Gravity.START or Gravity.CENTER_VERTICAL,
        val actionVisibility: Int = View.VISIBLE,
        val actionClickListener: View.OnClickListener? = null,
        @DrawableRes val btnIcon: Int = R.drawable.cloud_ic_pause,
        val btnVisibility: Int = View.VISIBLE,
        val btnClickListener: View.OnClickListener? = null
    )
}
