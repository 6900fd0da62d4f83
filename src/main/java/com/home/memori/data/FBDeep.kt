/*
 * Fetches the Facebook deferred app link for this install and exposes its target URI through a
 * suspending call, giving an empty string when no link exists or the fetch or URI read throws.
 */
package com.home.memori.data

import android.content.Context
import com.facebook.applinks.AppLinkData
import kotlinx.coroutines.CompletableDeferred

class FBDeep(private val context: Context) {

    private fun getAsyncDLink() = CompletableDeferred<String>().apply {
        try {
            // The SDK callback completes the deferred; if starting the fetch throws, the outer
            // catch completes it instead, so the caller never stays suspended.
            AppLinkData.fetchDeferredAppLinkData(context) { deepLink ->
                when (deepLink) {
                    null -> complete(Const.EMPTY_STRING)
                    else -> try {
                        complete("${deepLink.targetUri}")
                    } catch (e: Exception) {
                        complete(Const.EMPTY_STRING)
                    }
                }
            }
        } catch (e: Exception) {
            complete(Const.EMPTY_STRING)
        }
    }
    suspend fun getDLink() = getAsyncDLink().await()
}
