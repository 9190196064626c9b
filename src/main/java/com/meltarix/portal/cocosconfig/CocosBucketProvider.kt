/*
 * Assigns each install a random bucket value, stored in private shared preferences on first read
 * so that every later read returns the same number.
 */
package com.meltarix.portal.cocosconfig

import android.content.Context
import android.content.SharedPreferences

class CocosBucketProvider(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(COCOS_BUCKET_SHARED_PREFS, Context.MODE_PRIVATE)

    val bucket: Float
        get() {
            var bucket = preferences.getFloat(PREF_BUCKET, -1f)
            if (bucket < 0) {
                // Truncating before dividing gives 0.0 to 99.999 in steps of 0.001. For example,
                // 0.123456 becomes 12345 and then 12.345. Stored values are never negative, so -1
                // marks that none has been stored yet.
                bucket = (Math.random() * 100000).toInt() / 1000f
                val editor = preferences.edit()
                editor.putFloat(PREF_BUCKET, bucket)
                editor.apply()
            }
            return bucket
        }

    companion object {
        const val COCOS_BUCKET_SHARED_PREFS = "CocosBucketPreferences"
        const val PREF_BUCKET = "CocosBucket"
    }
}
