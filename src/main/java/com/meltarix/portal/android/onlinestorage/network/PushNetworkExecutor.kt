/*
 * Sends push registration and unregistration requests to the cloud service over OkHttp,
 * synchronously on the calling thread. Both build a URL under baseUrl, and send adds the bearer
 * token and runs the call.
 */
package com.meltarix.portal.android.onlinestorage.network

import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ServiceUnavailableException
import com.meltarix.portal.android.onlinestorage.push.CloudPushRegistrationBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The cloud service's push registration calls, under <cloud_storage_url>push/<osServiceId>.
 */
class PushNetworkExecutor(
    private val baseUrl: String,
    private val onlineStorageAccountManager: OnlineStorageAccountManager,
    private val httpClient: OkHttpClient
) {

    fun registerPush(osServiceId: String, accountId: String, body: CloudPushRegistrationBody): Response {
        // The account's access token authorizes registration; !! throws if the manager returns no
        // account for the id.
        val token = onlineStorageAccountManager.getAccount(AccountId(accountId))!!.restFsClient.accessToken
        val json = RequestBody.create(MediaType.parse("application/json"), ObjectMapper().writeValueAsBytes(body))
        // Uri.encode also escapes a slash, so an id such as a/b stays one path segment, a%2Fb.
        return send(Request.Builder().url(baseUrl + "push/" + Uri.encode(osServiceId)).post(json), token)
    }

    @Throws(RequestException::class, ServiceUnavailableException::class)
    fun unregisterPush(osServiceId: String, accountId: String, pushUrn: String, loginSession: String): Response {
        val url = baseUrl + "push/" + Uri.encode(osServiceId) + "/" + Uri.encode(pushUrn)
        val response = try {
            // Here the login session, not the account's token, goes out as the bearer token.
            send(Request.Builder().url(url).delete(), loginSession)
        } catch (e: IOException) {
            throw RequestException("Push unregistration failed", e)
        }
        // A 503 becomes ServiceUnavailableException; any other status, errors included, is
        // returned to the caller.
        if (response.code() == 503) {
            throw ServiceUnavailableException("Push service unavailable")
        }
        return response
    }

    private fun send(request: Request.Builder, token: String): Response {
        val response = httpClient.newCall(request.header("Authorization", "Bearer $token").build()).execute()
        // Closed before it is returned, so callers can read its code and headers but not its body.
        response.close()
        return response
    }
}
