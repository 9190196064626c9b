/*
 * Shows an onboarding message with one OK button and passes the user's confirmation to its parent
 * fragment. The parent must implement Callback, which onAttach checks. Injection in onCreate
 * supplies the tracker and onboarding state used later. The host action bar is hidden on create
 * and resume when HostHelper reports the cloud tab, and shown again on pause and view destruction.
 * Back presses finish the whole host activity.
 */
package com.meltarix.portal.android.onlinestorage.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import com.meltarix.portal.android.onlinestorage.advertising.onboarding.Onboarding
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import com.meltarix.portal.android.onlinestorage.utils.HostHelper

import javax.inject.Inject

class AttentionMessageOnboardingFragment : Fragment() {

    @Inject
    internal lateinit var tracker: Tracker
    @Inject
    internal lateinit var hostActivityApi: HostActivityApi
    @Inject
    internal lateinit var onboarding: Onboarding

    /**
     * Set in onAttach; reading it before attachment throws because it is lateinit.
     */
    private lateinit var callback: Callback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        setupBackPressCallback()

        // Only a parent fragment counts: if the fragment is added directly to an activity, or its
        // parent does not implement Callback, attaching fails.
        if (parentFragment is Callback) {
            callback = (parentFragment as Callback)
        } else {
            throw RuntimeException("The fragment doesn't have access to Callback.")
        }
    }

    private fun setupBackPressCallback() {
        // Created enabled, so back presses close the activity instead of popping this fragment.
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }

        // Using this fragment as lifecycle owner keeps the callback active only while the fragment
        // is started, and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (HostHelper.isCloudTabSelected(activity)) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        }

        // Must run before onViewCreated and onResume, which use the injected tracker and
        // onboarding.
        ComponentProvider.getApplicationComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cloud_fragment_attention_message_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tracks the tap, records that onboarding was displayed, then hands control to the parent.
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            tracker.callTracker(TrackerSection.SPOTLIGHT_DIALOG_C2A)
            onboarding.onOnboardingDisplayed()
            callback.onAttentionMessageCallToActionClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeated here because onPause shows the bar again, so every return would otherwise leave
        // it visible.
        if (HostHelper.isCloudTabSelected(activity)) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        }
        tracker.callTracker(TrackerSection.PI_SPOTLIGHT_DIALOG)
    }

    override fun onPause() {
        super.onPause()
        (activity as? AppCompatActivity)?.supportActionBar?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? AppCompatActivity)?.supportActionBar?.show()
    }

    interface Callback {
        fun onAttentionMessageCallToActionClicked()
    }

    companion object {
        const val TAG = "attention_message_onboarding_tag"
    }

}
