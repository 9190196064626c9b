/*
 * Registers and unregisters a device push token with the online storage backend for one account.
 * Both calls derive a push URN from the token through the URN provider and send it through the
 * network executor, keyed by the account's service id and account id. Each reports success as a
 * Boolean instead of throwing.
 */
package com.meltarix.portal.android.onlinestorage.push

import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi
import com.meltarix.portal.android.lib.string.StringUtils
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ServiceUnavailableException
import com.meltarix.portal.android.onlinestorage.network.PushNetworkExecutor

import java.net.HttpURLConnection

import timber.log.Timber

class CloudPushRequestHandler(
    val hostApi: HostApi,
    private val pushNetworkExecutor: PushNetworkExecutor,
    private val pushUrnProvider: CloudPushUrnProvider
) {

    /**
     * Returns true only when the server answers 204 No Content. An empty token skips the request
     * and returns false.
     */
    fun register(account: OnlineStorageAccount, token: String): Boolean {
        var success = false
        if (!StringUtils.isEmpty(token)) {
            // The URN and body are built before the try, so an exception from the provider reaches
            // the caller instead of producing false.
            val pushUrn = pushUrnProvider.getPushUrn(hostApi.isAllInOne, account.brand, token)
            val body = CloudPushRegistrationBody(
                pushUrn,
                account.accountId.value,
                account.userAccountInfoManager.osServiceId,
                applicationType
            )
            // Any exception from the request, network failures included, is logged with the login
            // name and leaves success false.
            try {
                val response = pushNetworkExecutor.registerPush(
                    account.userAccountInfoManager.osServiceId, account.accountId.value, body
                )
                success = response.code() == HttpURLConnection.HTTP_NO_CONTENT
            } catch (e: Exception) {
                Timber.e(e, "Could not register push: %s", account.loginName)
            }
        }
        return success
    }

    /**
     * Unlike register, this computes the URN inside the try and also sends the account's login
     * session. The result is true only on 204.
     */
    fun unregister(account: OnlineStorageAccount, token: String): Boolean {
        var success = false
        if (!StringUtils.isEmpty(token)) {
            try {
                val pushUrn = pushUrnProvider.getPushUrn(hostApi.isAllInOne(), account.brand, token)
                val response = pushNetworkExecutor.unregisterPush(
                    account.userAccountInfoManager.osServiceId,
                    account.accountId.value,
                    pushUrn,
                    account.smartDriveCommunicator.loginSession
                )
                success = response.code() == HttpURLConnection.HTTP_NO_CONTENT
            } catch (e: RequestException) {
                Timber.e(e, "Could not unregister push: %s", account.loginName)
            } catch (e: ServiceUnavailableException) {
                Timber.e(e, "Could not unregister push: %s", account.loginName)
            } catch (e: Exception) {
                Timber.e(e, "Could not unregister push: %s", account.loginName)
            }
        }
        return success
    }

    /**
     * Sent as the application type in the registration body and chosen from the host's all-in-one
     * flag.
     */
    private val applicationType: String
        get() = if (hostApi.isAllInOne()) "ALL_IN_ONE" else "STANDALONE"
}
