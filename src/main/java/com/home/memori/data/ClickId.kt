package com.home.memori.data

import android.content.Context
import com.orhanobut.hawk.Hawk
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * This class is used to retrieve the clickId stored with Hawk.
 * If the clickId is not found, a new one is generated using the UUID class and stored with Hawk.
 * @param context the context of the application.
 */
class ClickId(context: Context) {
    /**
     * The lookup starts as soon as the object is built and runs once; every getClickId call awaits
     * the same result, so the stored value is read or created only once per instance.
     */
    private val clickId: Deferred<String> = CoroutineScope(Dispatchers.IO).async {
        val cl = Hawk.get("241", "")
        when {
            // An empty string is the default for a missing entry, so an empty stored value is also
            // replaced with a fresh UUID.
            cl.isEmpty() -> {
                val uuid = UUID.randomUUID().toString()
                Hawk.put("241", uuid)
                uuid
            }
            else -> cl
        }

    }

    /**
     * Returns the stored clickId if it exists or the newly generated one if it does not.
     */
    suspend fun getClickId() =  clickId.await()
}
