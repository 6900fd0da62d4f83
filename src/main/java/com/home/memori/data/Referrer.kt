/*
 * Asks the Play install referrer service for the install referrer and turns its callback into a
 * suspending call. The private builder creates a CompletableDeferred, starts the connection and
 * lets the listener complete it; getReferrer awaits that deferred. Unsupported feature, developer
 * error, unavailable service, disconnect and exceptions thrown while connecting all complete with
 * an empty string.
 */
package com.home.memori.data

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CompletableDeferred

class Referrer(private val context: Context) {

    /**
     * Retrieves the referrer information for the installation of the app.
     * Returns a CompletableDeferred object that contains the referrer information as a String.
     */
    private fun getAsyncReferrer() = CompletableDeferred<String>().apply {
        try {
            InstallReferrerClient.newBuilder(context).build().run {
                startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                complete(this@run.installReferrer.installReferrer)

                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                complete(Const.EMPTY_STRING)
                            }
                            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                                complete(Const.EMPTY_STRING)
                            }
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                complete(Const.EMPTY_STRING)
                            }
                        }
                        // Covers response codes not matched above, such as SERVICE_DISCONNECTED,
                        // so the awaiting caller is not left suspended.
                        if (!isCompleted) {
                            complete(Const.EMPTY_STRING)
                        }
                        // The referrer has already been read by this point, so the connection is
                        // closed once the result is set.
                        endConnection()
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                        // complete has no effect once the deferred has finished, so a late
                        // disconnect cannot overwrite a referrer already delivered.
                        complete(Const.EMPTY_STRING)
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            complete(Const.EMPTY_STRING)
        }
    }
    suspend fun getReferrer() = getAsyncReferrer().await()
}
