/*
 * Fetches the trusted senders' display settings over HTTP, parses the JSON body into a
 * TrustedDialogConfigDocument and reports the outcome through a CocosCallback. The call, the
 * status check, the parsing and the callback all run inside executeCocosRequest on the caller's
 * thread.
 */
package com.meltarix.portal.android.mail.trusteddialog

import com.meltarix.portal.android.cocos.CocosCallback
import com.meltarix.portal.android.cocos.CocosException
import com.meltarix.portal.android.mail.trusteddialog.cocosconfig.TrustedDialogConfigDocument
import com.meltarix.portal.android.mail.trusteddialog.database.entities.TrustedDialogEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Requests the trusted senders' display settings from the remote configuration (setting
 * trusted_dialog_config_url): `{"trustedDialogs": [{"id", "showAvatars", "showSenderNameImages",
 * "avatarUrl"}]}`. Blocks, so it runs off the main thread.
 */
class TrustedDialogCocosRequestExecutor(private val okHttpClient: OkHttpClient, private val url: String) {

    fun executeCocosRequest(callback: CocosCallback<TrustedDialogConfigDocument>) {
        val document = try {
            // use closes the response on every way out, including the early return below, which
            // leaves executeCocosRequest itself because use is inline.
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    // A status outside 2xx or a missing body ends the call here with this error
                    // alone; for a 404 the message reads "Trusted dialog configuration answered
                    // 404".
                    callback.onError(CocosException("Trusted dialog configuration answered " + response.code(), null))
                    return
                }
                // A missing trustedDialogs key gives null, which the range below turns into an
                // empty document rather than an error; handed to TrustedDialogConfigHandler, an
                // empty document clears every stored setting, since replaceConfigs keeps only the
                // ids it receives.
                val dialogs = JSONObject(body.string()).optJSONArray("trustedDialogs")
                TrustedDialogConfigDocument((0 until (dialogs?.length() ?: 0)).map {
                    // The !! is reached only when dialogs is non-null, because a null array gives
                    // the range 0 until 0.
                    val dialog = dialogs!!.getJSONObject(it)
                    // A dialog without id throws JSONException and so rejects the whole document;
                    // missing flags read as false, and an absent or JSON-null avatarUrl becomes
                    // null.
                    TrustedDialogEntity(dialog.getString("id"), dialog.optBoolean("showAvatars"),
                        dialog.optBoolean("showSenderNameImages"),
                        if (dialog.isNull("avatarUrl")) null else dialog.getString("avatarUrl"))
                })
            }
        } catch (e: Exception) {
            // Network failures from execute and JSON errors from parsing both land here, with the
            // exception kept as the cause.
            callback.onError(CocosException(e.message, e))
            return
        }
        // onSuccess runs outside the try, so an exception thrown by the callback itself reaches
        // the caller instead of being turned into onError.
        callback.onSuccess(document)
    }
}
