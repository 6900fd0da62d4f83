/*
 * Drives the real app through MainActivity under Robolectric and checks routes, loaded URLs and
 * the posted body. A local HttpServer plays the link server. System-property and shadow hooks
 * simulate server failure and loss of network.
 */
package com.home.memori

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebSettings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.home.memori.prezentation.navigation.NavConst
import com.orhanobut.hawk.Hawk
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The menu, Play, Privacy, back and offline, through MainActivity and its NavHost. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Launches MainActivity before each test, so App's onCreate has already started Koin.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private var server: HttpServer? = null
    /**
     * The last request body the fake server received, so tests can check individual fields.
     */
    private var posted: JSONObject? = null
    /**
     * Null until the NavHost has a destination.
     */
    private val route get() = rule.activity.navController.currentDestination?.route

    /**
     * Koin refuses a second startKoin, so each test must stop it before the next launch starts it
     * again.
     */
    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("memori.server")
        stopKoin()
    }

    /** A link server on 127.0.0.1 that answers a link made from the posted click id, or [status]. */
    private fun serve(status: Int = 200) {
        // Port 0 lets the OS pick a free port; the memori.server property is then built from the
        // port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/link/user") { exchange ->
                posted = JSONObject(String(exchange.requestBody.readBytes()))
                // Echoing the click id lets a test match the loaded URL against the id stored in
                // Hawk; a non-200 status still sends this body.
                val answer = "https://game.test/${posted!!.getString("clickId")}".toByteArray()
                exchange.sendResponseHeaders(status, answer.size.toLong())
                exchange.responseBody.write(answer)
                exchange.close()
            }
            start()
        }
        System.setProperty("memori.server", "http://127.0.0.1:${server!!.address.port}/api/link/user")
    }

    /**
     * Index 0 is Play and index 1 is Privacy; two clickables appear on the menu.
     */
    private fun click(index: Int) {
        rule.onAllNodes(hasClickAction())[index].performClick()
        rule.waitForIdle()
    }

    private fun play() {
        click(0)
        // Starting waits for the server answer on another thread, so this polls for up to 20 s
        // until the route leaves START.
        rule.waitUntil(20_000) { route != NavConst.START }
        rule.waitForIdle()
    }

    private fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /**
     * Fires the change on every callback registered with the shadow manager, which includes each
     * NetworkMonitor's; this requires an active network to exist.
     */
    private fun network(available: Boolean) {
        val manager = rule.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork!!
        shadowOf(manager).networkCallbacks.forEach { if (available) it.onAvailable(network) else it.onLost(network) }
        rule.waitForIdle()
    }

    private val shadowWebView: ShadowWebView get() = shadowOf(webView(rule.activity.window.decorView))

    @Test
    fun startsAtTheMenuWithPlayAndPrivacy() {
        assertEquals(NavConst.OPEN, route)
        rule.onAllNodes(hasClickAction()).assertCountEquals(2)
    }

    @Test
    fun playOpensTheLinkThatTheServerAnswersForTheClickId() {
        serve()
        play()
        assertEquals(NavConst.WEB, route)
        assertEquals("https://game.test/${Hawk.get<String>("241")}", shadowWebView.lastLoadedUrl)
        // The secure page loads no insecure subresources
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(rule.activity.window.decorView)!!.settings.mixedContentMode)
        // Without their services the other sources send their empty failure value
        listOf("fbDeep", "referrer", "gaid").forEach { assertEquals("", posted!!.getString(it)) }
        // START is left off the back stack
        assertEquals(NavConst.OPEN, rule.activity.navController.previousBackStackEntry?.destination?.route)
    }

    @Test
    fun playReturnsToTheMenuWhenTheServerFails() {
        serve(status = 500)
        play()
        assertEquals(NavConst.OPEN, route)
    }

    @Test
    fun privacyOpensTheOfflinePageAndBackGoesThroughItsHistoryToTheMenu() {
        click(1)
        assertEquals(NavConst.WEB2, route)
        assertEquals(MainActivity.PRIVACY, shadowWebView.lastLoadedUrl)
        // With history available, back must call goBack once and stay on WEB2; without history it
        // pops to OPEN.
        shadowWebView.setCanGoBack(true)
        back()
        assertEquals(1, shadowWebView.goBackInvocations)
        assertEquals(NavConst.WEB2, route)
        shadowWebView.setCanGoBack(false)
        back()
        assertEquals(NavConst.OPEN, route)
    }

    @Test
    fun backOnTheFirstPageOfAWebLinkReloadsIt() {
        serve()
        play()
        // On the first page, back reloads instead of leaving WEB, as the reload count shows.
        back()
        assertEquals(NavConst.WEB, route)
        assertEquals(1, shadowWebView.reloadInvocations)
    }

    @Test
    fun offlineTheWebScreenShowsInfoUntilRetryFindsTheNetworkBack() {
        serve()
        play()
        network(available = false)
        assertEquals(NavConst.INFO, route)
        // Retrying while offline keeps INFO; only the network returning sends it back to WEB.
        click(0)
        assertEquals(NavConst.INFO, route)
        network(available = true)
        assertEquals(NavConst.WEB, route)
    }

    @Test
    fun offlineTheFilePageStaysAndPlayShowsInfo() {
        click(1)
        network(available = false)
        // The file page needs no network, so WEB2 stays; a later Play goes straight to INFO.
        assertEquals(NavConst.WEB2, route)
        back()
        play()
        assertEquals(NavConst.INFO, route)
    }
}
