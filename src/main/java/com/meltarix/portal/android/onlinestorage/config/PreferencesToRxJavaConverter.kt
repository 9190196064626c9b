/*
 * Turns single SharedPreferences entries into Flowable streams, with one method per value type and
 * each built the same way. On subscription the stream registers a change listener, ties the
 * listener's removal to cancellation, then emits the current value. After that it emits again
 * whenever that same key changes. Each subscription creates its own listener, so subscribers are
 * independent and no state is shared between calls.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.SharedPreferences
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PreferencesToRxJavaConverter {

    /**
     * Emits the stored boolean for key, or defValue when the key is absent. For example, with the
     * key unset and defValue false, a subscriber first gets false, and after true is stored it
     * gets true.
     */
    fun observeBoolean(
        sharedPreferences: SharedPreferences,
        key: String,
        defValue: Boolean
    ): Flowable<Boolean> {
        // LATEST keeps only the newest pending value when the subscriber lags, so a burst of
        // writes collapses to the final state instead of being buffered.
        return Flowable.create({ emitter ->

            val onSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changeKey ->

                if (key == changeKey) {
                    emitter.onNext(prefs.getBoolean(key, defValue))
                }
            }

            // The listener is registered before the initial read, so a write that lands between
            // the two is still delivered and not lost.
            sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            // Unregisters when the subscriber cancels or disposes, so the preferences object stops
            // calling into a finished stream.
            emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener) }

            emitter.onNext(sharedPreferences.getBoolean(key, defValue))
        }, BackpressureStrategy.LATEST)
    }

    /**
     * Follows the same register, cancel, then emit order as observeBoolean, reading through
     * getInt.
     */
    fun observeInt(
        sharedPreferences: SharedPreferences,
        key: String,
        defValue: Int
    ): Flowable<Int> {
        return Flowable.create({ emitter ->

            val onSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changeKey ->

                if (key == changeKey) {
                    emitter.onNext(prefs.getInt(key, defValue))
                }
            }

            sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener) }

            emitter.onNext(sharedPreferences.getInt(key, defValue))
        }, BackpressureStrategy.LATEST)
    }

    /**
     * Follows the same register, cancel, then emit order as observeBoolean, reading through
     * getFloat.
     */
    fun observeFloat(
        sharedPreferences: SharedPreferences,
        key: String,
        defValue: Float
    ): Flowable<Float> {
        return Flowable.create({ emitter ->

            val onSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changeKey ->

                if (key == changeKey) {
                    emitter.onNext(prefs.getFloat(key, defValue))
                }
            }

            sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener) }

            emitter.onNext(sharedPreferences.getFloat(key, defValue))
        }, BackpressureStrategy.LATEST)
    }

    fun observeString(
        sharedPreferences: SharedPreferences,
        key: String,
        defValue: String
    ): Flowable<String> {
        return Flowable.create({ emitter ->

            val onSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changeKey ->

                if (key == changeKey) {
                    // Reads with changeKey, which equals key once the check above has passed.
                    emitter.onNext(prefs.getString(changeKey, defValue)!!)
                }
            }

            sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener) }

            emitter.onNext(sharedPreferences.getString(key, defValue)!!)
        }, BackpressureStrategy.LATEST)
    }
}
