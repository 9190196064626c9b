package com.meltarix.portal.android.onlinestorage.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider

import javax.inject.Inject

import kotlin.jvm.JvmStatic

/**
 * An alert confirmation dialog with 2 buttons - positive and negative. All buttons dismiss
 * the dialog when pressed.
 */
class ConfirmationDialogFragment : DialogFragment() {

    private lateinit var eventTag: String

    @Inject
    lateinit var confirmationDialogEventBus: ConfirmationDialogEventBus

    /**
     * Holds enum for the possible events that can come from the dialog.
     */
    enum class ConfirmationDialogEvent {
        CONFIRMED, CANCELED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injected before the buttons can post to the bus.
        ComponentProvider.getApplicationComponent().inject(this)
        // Without arguments, requireNotNull throws IllegalArgumentException, so the dialog has to
        // be built via newInstance.
        arguments.let { bundle ->
            requireNotNull(bundle) { "The ConfirmationDialogFragment has got no bundle" }

            // Both button handlers read eventTag, so the arguments must carry this key.
            // newInstance always stores it.
            if (bundle.containsKey(EXTRA_EVENT_TAG)) {
                eventTag = bundle.getString(EXTRA_EVENT_TAG)!!
            }

            return MaterialAlertDialogBuilder(requireActivity())
                .setTitle(bundle.getString(EXTRA_TITLE_TEXT))
                .setMessage(bundle.getString(EXTRA_MESSAGE_TEXT))
                .setPositiveButton(bundle.getString(EXTRA_POSITIVE_BUTTON_TEXT)) { _, _ ->
                    onPositiveButtonClicked()
                }
                .setNegativeButton(bundle.getString(EXTRA_NEGATIVE_BUTTON_TEXT)) { _, _ ->
                    onNegativeButtonClicked()
                }
                .create()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Touches outside the dialog do not close it. Only the two buttons post events, so closing
        // it any other way posts nothing.
        dialog?.setCanceledOnTouchOutside(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun show(fragmentManager: FragmentManager) {
        // Every instance uses the same fragment manager tag. Results are told apart only by
        // eventTag.
        this.show(fragmentManager, TAG)
    }

    private fun onNegativeButtonClicked() {
        // This reaches subscribers only if getEvents(eventTag) was called before the click.
        confirmationDialogEventBus.post(eventTag, ConfirmationDialogEvent.CANCELED)
    }

    private fun onPositiveButtonClicked() {
        confirmationDialogEventBus.post(eventTag, ConfirmationDialogEvent.CONFIRMED)
    }

    companion object {

        private const val TAG = "ConfirmationDialogFragment"

        private const val EXTRA_TITLE_TEXT = "title_text"
        private const val EXTRA_MESSAGE_TEXT = "message_text"
        private const val EXTRA_POSITIVE_BUTTON_TEXT = "positive_button_text"
        private const val EXTRA_NEGATIVE_BUTTON_TEXT = "negative_button_text"
        private const val EXTRA_EVENT_TAG = "event_tag"

        /**
         * Creates a new instance of [ConfirmationDialogFragment]
         *
         * @param title               the title that will be shown
         * @param messageText         the message that will be shown
         * @param positiveButtonText  text of the positive button
         * @param negativeButtonText  text of the negative button
         * @param eventTag            tag under which the dialog events are posted
         *
         * @return a ready to be shown dialog
         */
        @JvmStatic
        fun newInstance(
            title: String,
            messageText: String,
            positiveButtonText: String,
            negativeButtonText: String,
            eventTag: String
        ): ConfirmationDialogFragment {
            return ConfirmationDialogFragment().also {
                val extras = Bundle().apply {
                    putString(EXTRA_TITLE_TEXT, title)
                    putString(EXTRA_MESSAGE_TEXT, messageText)
                    putString(EXTRA_POSITIVE_BUTTON_TEXT, positiveButtonText)
                    putString(EXTRA_NEGATIVE_BUTTON_TEXT, negativeButtonText)
                    putString(EXTRA_EVENT_TAG, eventTag)
                }
                // Everything is passed through arguments, so title, texts and tag are read again
                // from the bundle when the dialog is recreated.
                it.arguments = extras
            }
        }
    }
}
