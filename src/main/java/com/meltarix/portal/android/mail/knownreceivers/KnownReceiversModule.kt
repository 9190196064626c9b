/*
 * Holds the app-wide KnownReceiversComponent, whose repository keeps its counts in the private
 * shared preferences file named known_receivers.
 */
package com.meltarix.portal.android.mail.knownreceivers

import android.content.Context

/**
 * The known receivers for the other modules; [init] once at the app's start.
 */
class KnownReceiversModule private constructor() {

    class KnownReceiversComponent(val knownReceiversRepo: KnownReceiversRepo)

    companion object {
        const val PREFERENCES_NAME = "known_receivers"

        /**
         * Set only by init; calling getKnownReceiversComponent before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var knownReceiversComponent: KnownReceiversComponent

        @JvmStatic
        fun init(context: Context) {
            // A second call replaces the component with a new one over the same preferences file.
            knownReceiversComponent = KnownReceiversComponent(
                KnownReceiversRepo(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
            )
        }

        @JvmStatic
        fun getKnownReceiversComponent(): KnownReceiversComponent = knownReceiversComponent
    }
}
