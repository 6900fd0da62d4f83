package com.home.memori

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.home.memori.prezentation.navigation.NavConst
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, the Application and then MainActivity, with Robolectric as the
 * host, and makes the taps named by the setting taps: a comma-separated list of n (the n-th
 * clickable element of the screen, from 1) or back. After the launch and after each tap it prints
 * the route, the Compose semantics tree and the URL that the WebView was told to load, and saves a
 * screenshot under target/screens/. Not part of the default test run:
 * mvn test -Dtest=StartApp -Dtaps=1,back
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        show(0, "launch")
        System.getProperty("taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, tap ->
                if (tap == "back") rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                else rule.onAllNodes(hasClickAction())[tap.toInt() - 1].performClick()
                // Starting waits for the link server before it moves on
                rule.waitForIdle()
                rule.waitUntil(20_000) { rule.activity.navController.currentDestination?.route != NavConst.START }
                show(i + 1, tap)
            }
    }

    private fun show(step: Int, what: String) {
        val activity = rule.activity
        rule.waitForIdle()
        println("== $step ($what): route ${activity.navController.currentDestination?.route}")
        println(rule.onRoot(useUnmergedTree = true).printToString())
        webView(activity.window.decorView)?.let { println("WebView was told to load: ${shadowOf(it).lastLoadedUrl}") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$step.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}

/** The WebView in the view tree under [view], if there is one. */
fun webView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
    else -> null
}
