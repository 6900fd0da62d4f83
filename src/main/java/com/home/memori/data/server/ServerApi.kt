package com.home.memori.data.server

import com.github.kittinunf.fuel.Fuel
import kotlinx.coroutines.CompletableDeferred

// The link server; the system property memori.server points it at another one
val BASE: String get() = System.getProperty("memori.server", "https://server.example/api/link/user")

class ServerApi {
    suspend fun getLink(requestBody: ByteArray): ByteArray = try {
        // Bridges Fuel's callback into a suspend call.
        val d = CompletableDeferred<ByteArray>()
        Fuel.post(BASE)
            .body(requestBody)
            .response { r ->
                // A failed request fails the deferred, so await() throws instead of waiting forever
                try {
                    d.complete(r.get())
                } catch (e: Exception) {
                    d.completeExceptionally(e)
                }
            }
        d.await()
    } catch (e: Exception) {
        e.printStackTrace()
        // Every failure, including network errors and awaiting the deferred, ends here, so callers
        // receive an empty array and must treat empty as failure.
        byteArrayOf()
    }
}
