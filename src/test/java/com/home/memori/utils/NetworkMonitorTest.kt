/*
 * Checks that NetworkMonitor's first value follows the active network at construction.
 */
package com.home.memori.utils

import android.content.Context
import android.net.ConnectivityManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsFromTheCurrentConnectivity() {
        // Robolectric's default manager reports an active network.
        assertTrue(NetworkMonitor(context).networkState.value)
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // After this the shadow is expected to report no active network.
        shadowOf(manager).setActiveNetworkInfo(null)
        // A new instance is needed because the initial value is read only in the constructor.
        assertFalse(NetworkMonitor(context).networkState.value)
    }
}
