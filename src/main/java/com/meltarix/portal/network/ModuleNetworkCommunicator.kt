/*
 * Base for per-module clients. Subclasses build their Retrofit service in initService and report
 * readiness. Every request then goes through executeNetworkCallable, which hands the callable to
 * the shared MailCommunicator along with the scope provider.
 */
package com.meltarix.portal.network

import android.content.Context
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.auth.NetworkCallable
import retrofit2.Response

abstract class ModuleNetworkCommunicator(
    protected val mailCommunicator: MailCommunicator,
    private val serviceScopeProvider: ServiceScopeProvider,
) {

    abstract fun isCommunicatorReady(): Boolean

    @Throws(RequestException::class)
    abstract fun initService(context: Context)

    @Throws(RequestException::class)
    fun <T> executeNetworkCallable(callable: NetworkCallable<T>): Response<T> {
        // requestPAC is consulted only when the subclass reports not ready. A non-null result is
        // enough to let the call through, even if initService never ran.
        return if (isCommunicatorReady() || mailCommunicator.requestPAC() != null) {
            mailCommunicator.executeNetworkCall<T>(callable, serviceScopeProvider)
        } else {
            throw RequestException("Communicator not ready maybe the restService is not initialized yet")
        }
    }
}
