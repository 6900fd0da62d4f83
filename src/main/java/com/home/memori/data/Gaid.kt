/*
 * Reads the Google advertising ID, turning a null ID or any exception into an empty string;
 * getAdvertisingIdInfo must run off the main thread.
 */
package com.home.memori.data

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class Gaid(private val context: Context) {

    fun getGaid(): String {
        var advertisingId = ""

        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let {
                advertisingId = it.id ?: ""
            }
        } catch (e: Exception) {

        }
        return advertisingId
    }
}
