/*
 * Calls ViewClient.shouldOverrideUrlLoading directly with fake requests. It checks that http and
 * https stay in the WebView, and which intent each other scheme starts through the recording
 * activity.
 */
package com.home.memori.prezentation.screen.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewClientTest {
    /**
     * A real set-up activity whose shadow records started intents; ViewClient reaches it through
     * the WebView's context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = WebView(activity)

    @After
    fun tearDown() = stopKoin()

    /**
     * A main-frame GET with a user gesture, no redirect and no headers; only the URL varies
     * between calls.
     */
    private fun open(url: String) = ViewClient().shouldOverrideUrlLoading(view, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /**
     * Takes the next recorded intent off the queue, so each check consumes one launch in order.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * mailto and tel are wrapped in a chooser, so this asserts the wrapper and returns the intent
     * inside it.
     */
    private fun chosen(): Intent = started().run {
        assertEquals(Intent.ACTION_CHOOSER, action)
        getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun keepsWebLinksInTheWebView() {
        // False means the WebView loads the page itself and no activity is started.
        assertFalse(open("http://a.test/"))
        assertFalse(open("https://a.test/"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun handsOtherSchemesToAnActivity() {
        // Returning true stops the WebView from loading the URL; the URL is passed on unchanged as
        // ACTION_VIEW data.
        assertTrue(open("tg://resolve?domain=memori"))
        started().run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertEquals("tg://resolve?domain=memori", dataString)
        }
        // The address after mailto: becomes the single EXTRA_EMAIL recipient of a SEND.
        assertTrue(open("mailto:help@memori.test"))
        chosen().run {
            assertEquals(Intent.ACTION_SEND, action)
            assertArrayEquals(arrayOf("help@memori.test"), getStringArrayExtra(Intent.EXTRA_EMAIL))
        }
        // The dialer gets the full tel URI, number included.
        assertTrue(open("tel:+100200"))
        chosen().run {
            assertEquals(Intent.ACTION_DIAL, action)
            assertEquals("tel:+100200", dataString)
        }
        // Market links go out as VIEW with the BROWSABLE category.
        assertTrue(open("market://details?id=memori"))
        started().run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertTrue(hasCategory(Intent.CATEGORY_BROWSABLE))
        }
    }
}
