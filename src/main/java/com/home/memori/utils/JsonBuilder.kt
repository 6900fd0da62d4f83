/*
 * Builds the UTF-8 JSON body posted to the link server from four sources. The result has the form
 * {"clickId":…,"fbDeep":…,"referrer":…,"gaid":…}. A source that fails contributes its empty
 * failure value.
 */
package com.home.memori.utils

import com.home.memori.data.ClickId
import com.home.memori.data.FBDeep
import com.home.memori.data.Gaid
import com.home.memori.data.Referrer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class JsonBuilder(
    private val clickId: ClickId,
    private val fbDeep: FBDeep,
    private val referrer: Referrer,
    private val gaid: Gaid
) {
    /**
     * The request body for ServerApi.getLink. Gaid blocks, so it is built off the main thread.
     */
    suspend fun getJson(): ByteArray = withContext(Dispatchers.IO) {
        // Each getter runs in turn on the IO dispatcher, so a slow source delays the whole body.
        JSONObject()
            .put("clickId", clickId.getClickId())
            .put("fbDeep", fbDeep.getDLink())
            .put("referrer", referrer.getReferrer())
            .put("gaid", gaid.getGaid())
            .toString()
            .toByteArray()
    }
}
