/*
 * Drives a fixed empty-state layout. Every showState variant writes the title, subtitle and
 * button, and the animation where one is given, so a new state overwrites most of what the
 * previous one left. The container is found once, at construction. isShowingLoadingAnimation
 * records whether the latest state set a looping animation.
 */
package com.meltarix.portal.android.onlinestorage.fragment.resourcelist

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The picture of an empty state.
 */
sealed class EmptyStateAnimation {
    /**
     * With loop true the animation repeats without end and counts as the loading state; the
     * default false plays it once.
     */
    class LottieAnimation(@RawRes val rawRes: Int, val loop: Boolean = false) : EmptyStateAnimation()
}

/**
 * Shows an empty state in its container: an animation, a title, a subtitle and a button.
 */
class EmptyStateViewManager(view: View) {
    /**
     * Falls back to the given view itself when it has no child with that id.
     */
    private val container: View = view.findViewById(R.id.empty_state_container) ?: view

    /**
     * Whether the state shown is the looping (loading) animation.
     */
    var isShowingLoadingAnimation = false
        private set

    fun showState(@StringRes title: Int) {
        isShowingLoadingAnimation = false
        // Each lookup uses !!, so a layout lacking any of the four ids throws here instead of
        // skipping that part.
        container.findViewById<TextView>(R.id.empty_state_title)!!.setText(title)
        container.findViewById<TextView>(R.id.empty_state_subtitle)!!.text = null
        container.findViewById<View>(R.id.empty_state_animation)!!.visibility = View.GONE
        container.findViewById<View>(R.id.empty_state_button)!!.visibility = View.GONE
    }

    fun showState(@StringRes title: Int, @StringRes subtitle: Int, animation: EmptyStateAnimation) {
        // Passes 0 as the button text and a no-op click, then hides the button that the full
        // variant has just made visible.
        showState(title, subtitle, animation, 0) {}
        container.findViewById<View>(R.id.empty_state_button)!!.visibility = View.GONE
    }

    fun setVisible(visible: Boolean) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showState(
        @StringRes title: Int,
        @StringRes subtitle: Int,
        animation: EmptyStateAnimation,
        @StringRes buttonText: Int,
        onButtonClick: () -> Unit
    ) {
        container.findViewById<TextView>(R.id.empty_state_title)!!.setText(title)
        container.findViewById<TextView>(R.id.empty_state_subtitle)!!.setText(subtitle)
        isShowingLoadingAnimation = animation is EmptyStateAnimation.LottieAnimation && animation.loop
        if (animation is EmptyStateAnimation.LottieAnimation) {
            container.findViewById<LottieAnimationView>(R.id.empty_state_animation)!!.apply {
                visibility = View.VISIBLE
                setAnimation(animation.rawRes)
                // -1 is Lottie's infinite repeat count; 0 plays the animation once.
                repeatCount = if (animation.loop) -1 else 0
            }
        }
        container.findViewById<Button>(R.id.empty_state_button)!!.apply {
            visibility = View.VISIBLE
            // 0 means no text was given, so the button keeps its current text.
            if (buttonText != 0) setText(buttonText)
            // Replaces any earlier listener, so only the latest state's callback runs.
            setOnClickListener { onButtonClick() }
        }
    }
}
