package com.meltarix.portal.ui.post

import com.meltarix.portal.account.Account
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.IOException

/**
 * Asks the sign-in service for a one-time token of the account, with which a web page signs it in.
 */
class OTTProvider(private val okHttpClient: OkHttpClient, private val ottUrl: String) {

    /**
     * @throws IOException when the service cannot be reached or refuses the account's token
     */
    @Throws(IOException::class)
    fun provideOneTimeToken(account: Account): String? {
        val request = Request.Builder()
            .url(ottUrl)
            .header("Authorization", "Bearer " + account.accessToken)
            .post(RequestBody.create(null, ByteArray(0)))
            .build()
        okHttpClient.newCall(request).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("No one-time token, HTTP status " + response.code())
            }
            return JSONObject(body.string()).optString("ott").takeIf { it.isNotEmpty() }
        }
    }
}
