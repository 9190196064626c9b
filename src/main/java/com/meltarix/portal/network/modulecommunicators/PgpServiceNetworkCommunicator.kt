/*
 * Talks to the PGP service for settings, the private key safe and an encrypted changelog.
 * initService creates the Retrofit service against the pgp service URI taken from the mail
 * communicator's PAC. Each request method then wraps one service call in a NetworkCallable and
 * runs it through executeNetworkCallable, which supplies the access token and executes the call.
 * All request methods share the single restService field, so each depends on initService having
 * run.
 */
package com.meltarix.portal.network.modulecommunicators

import android.content.Context
import com.meltarix.android.pgp.trinity.rest.PgpServiceCommunicator
import com.meltarix.android.pgp.trinity.rest.TrinityPGPRestService
import com.meltarix.android.pgp.trinity.rest.data.PGPSettings
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.auth.NetworkCallable
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder
import com.meltarix.portal.network.MailCommunicator
import com.meltarix.portal.network.ModuleNetworkCommunicator
import com.meltarix.portal.network.ServiceScopeProvider
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class PgpServiceNetworkCommunicator(
    mailCommunicator: MailCommunicator,
    serviceScopeProvider: ServiceScopeProvider
) : ModuleNetworkCommunicator(mailCommunicator, serviceScopeProvider), PgpServiceCommunicator {
    /**
     * Set only by initService, and only when requestPAC is non-null; isCommunicatorReady is true
     * exactly when this is set.
     */
    private var restService: TrinityPGPRestService? = null

    override fun isCommunicatorReady(): Boolean = restService != null

    @Throws(RequestException::class)
    override fun initService(context: Context) {
        mailCommunicator.requestPAC()?.let {
            restService = RetrofitServiceBuilder(context, it.pgpServiceUri)
                .build(TrinityPGPRestService::class.java)
        }
    }

    @Throws(RequestException::class)
    override fun getPGPSettings(): Response<PGPSettings> {
        return executeNetworkCallable(object : NetworkCallable<PGPSettings> {
            override fun doRequest(accessToken: String): Call<PGPSettings> {
                // The !! throws a NullPointerException, not a RequestException, if the base check
                // passed through requestPAC while initService never built the service.
                return restService!!.getPGPSettings(accessToken)
            }
        })
    }

    @Throws(RequestException::class)
    override fun getPrivateKeySafe(): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> {
                return restService!!.getPrivateKeySafe(accessToken)
            }
        })
    }

    /**
     * eTag is passed through as given, null included.
     */
    @Throws(RequestException::class)
    override fun getEncryptedChangelog(eTag: String?): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> {
                return restService!!.getEncryptedChangelog(accessToken, eTag)
            }
        })
    }

    /**
     * Both eTag and the request body may be null and are handed straight to the service call.
     */
    @Throws(RequestException::class)
    override fun putEncryptedChangelog(eTag: String?, typedFile: RequestBody?): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> {
                return restService!!.putEncryptedChangelog(accessToken, eTag, typedFile)
            }
        })
    }

    /**
     * Unlike the get and put calls, this takes no tag, so the delete carries only the access
     * token.
     */
    @Throws(RequestException::class)
    override fun deleteEncryptedChangelog(): Response<ResponseBody> {
        return executeNetworkCallable(object : NetworkCallable<ResponseBody> {
            override fun doRequest(accessToken: String): Call<ResponseBody> {
                return restService!!.deleteEncryptedChangelog(accessToken)
            }
        })
    }
}
