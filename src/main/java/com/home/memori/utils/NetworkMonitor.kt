/*
 * Turns system connectivity callbacks into a StateFlow of booleans. The value starts from a
 * one-off check of the active network. Callbacks then overwrite it on each change, so it only
 * mirrors changes after construction.
 */
package com.home.memori.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the device has a default network: the current state first, then each change that the
 * system reports.
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * True when there is any active network at construction time; the value is not checked again
     * later except through the callbacks.
     */
    private val state = MutableStateFlow(connectivityManager.activeNetwork != null)
    val networkState: StateFlow<Boolean> = state.asStateFlow()

    init {
        // Registered once in init for the object's lifetime; the callbacks may run on a system
        // thread, which a StateFlow accepts.
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                state.value = true
            }

            override fun onLost(network: Network) {
                state.value = false
            }
        })
    }
}
