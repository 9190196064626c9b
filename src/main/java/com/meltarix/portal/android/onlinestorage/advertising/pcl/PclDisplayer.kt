/*
 * Binds an in-app message to a message view. It wraps the provider and the screen's action
 * executor in an action delegate, so the actions the view offers run through that executor.
 */
package com.meltarix.portal.android.onlinestorage.advertising.pcl

import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import com.meltarix.android.pcl.PCLProvider
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.android.pcl.ui.PCLActionDelegate
import com.meltarix.android.pcl.ui.PCLItemView
import com.meltarix.android.pcl.ui.UriBuilderWrapper

/**
 * Shows an in-app message in a screen's message view, with its actions run by the screen's executor.
 */
class PclDisplayer(private val pclProvider: PCLProvider) {
    fun displayPcl(
        message: PCLMessage,
        executor: OnlineStoragePclActionExecutor,
        fragmentManager: FragmentManager,
        pclItemView: PCLItemView,
        isResumedWithoutOrientationChange: Boolean,
        @ColorInt toolbarColor: Int
    ) {
        // A new delegate on every call, so each view gets the executor passed along with its own
        // message.
        pclItemView.setPCLMessage(PCLActionDelegate(pclProvider, executor, UriBuilderWrapper()), message)
    }
}
