/*
 * Decides, for each navigation a page requests, whether the WebView loads it itself or the URL is
 * handed to another app. The URL is matched by scheme prefix. http and https stay in the WebView.
 * mailto and tel go through chooser-wrapped send and dial intents. tg and every other scheme open
 * through an ACTION_VIEW intent.
 */
package com.home.memori.prezentation.screen.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.accompanist.web.AccompanistWebViewClient

class ViewClient : AccompanistWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // A null request or URL returns false, so the WebView loads it normally.
        request?.url?.toString()?.let { url ->

            val intent: Intent?

            when {
                url.startsWith(TELEGRAM) -> intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                url.startsWith(HTTP) || url.startsWith(HTTPS) -> intent = null

                url.startsWith(MAILTO) -> intent = createEmailIntent(url)

                url.startsWith(TEL) -> intent = createDialIntent(url)

                else -> intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
            }

            if (intent != null) {
                try {
                    view?.context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning true stops the WebView from loading the URL, even when no app could
                // take the intent and the exception was only printed.
                return true
            } else return false

        } ?: return false
    }

    private fun createEmailIntent(url: String): Intent {

        val address = url.replace(MAILTO, "").substringBefore('?')
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = TYPE
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))

        return Intent.createChooser(intent, MAIL)
    }

    private fun createDialIntent(url: String): Intent {

        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(url)

        return Intent.createChooser(intent, CALL)
    }

    companion object {
        private const val TYPE = "message/rfc822"
        private const val MAIL = "Send Email"
        private const val CALL = "Make a Call"
        private const val HTTP = "http://"
        private const val HTTPS = "https://"
        private const val MAILTO = "mailto:"
        private const val TEL = "tel:"
        private const val TELEGRAM = "tg:"
    }
}
